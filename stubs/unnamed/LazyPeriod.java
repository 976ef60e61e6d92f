// Stand-in for media3's MaskingMediaPeriod (a period that waits for its source's real timeline before the inner period is made), which no registry serves: it forwards to the inner period once made.
package unnamed;

public class LazyPeriod implements MediaPeriod, MediaPeriodCallback {
    public final MediaPeriodId id;
    public final Allocator allocator;
    /** Where preparation starts unless a seek came first. */
    public final long preparePositionUs;
    /** The position a seek asked for before the inner period existed (unset: -9223372036854775807). */
    public long pendingSeekPositionUs = -9223372036854775807L;
    public PlaybackSource mediaSource;
    public MediaPeriod mediaPeriod;
    public MediaPeriodCallback callback;

    public LazyPeriod(MediaPeriodId id, Allocator allocator, long preparePositionUs) {
        this.id = id;
        this.allocator = allocator;
        this.preparePositionUs = preparePositionUs;
    }

    /** Makes the inner period with the given id, and prepares it when this period was. */
    public void createPeriod(MediaPeriodId id) {
        long positionUs = pendingSeekPositionUs != -9223372036854775807L ? pendingSeekPositionUs : preparePositionUs;
        mediaPeriod = mediaSource.createPeriod(id, allocator, positionUs);
        if (callback != null) {
            mediaPeriod.prepare(this, positionUs);
        }
    }

    @Override
    public void prepare(MediaPeriodCallback callback, long positionUs) {
        this.callback = callback;
        if (mediaPeriod != null) {
            mediaPeriod.prepare(this, pendingSeekPositionUs != -9223372036854775807L ? pendingSeekPositionUs : preparePositionUs);
        }
    }

    @Override
    public void maybeThrowPrepareError() {
        // Before the inner period exists nothing is checked, whereas media3 asks the source for
        // its refresh error.
        if (mediaPeriod != null) {
            mediaPeriod.maybeThrowPrepareError();
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
                             boolean[] streamResetFlags, long positionUs) {
        if (pendingSeekPositionUs != -9223372036854775807L && positionUs == preparePositionUs) {
            positionUs = pendingSeekPositionUs;
            pendingSeekPositionUs = -9223372036854775807L;
        }
        return mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
    }

    @Override
    public void discardBuffer() {
        mediaPeriod.discardBuffer();
    }

    @Override
    public void discardBufferUntil(long positionUs) {
        mediaPeriod.discardBufferUntil(positionUs);
    }

    @Override
    public long readDiscontinuity() {
        return mediaPeriod.readDiscontinuity();
    }

    @Override
    public long seekToUs(long positionUs) {
        return mediaPeriod.seekToUs(positionUs);
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public long getBufferedPositionUs() {
        return mediaPeriod.getBufferedPositionUs();
    }

    @Override
    public long getNextLoadPositionUs() {
        return mediaPeriod.getNextLoadPositionUs();
    }

    @Override
    public boolean continueLoading(ReadRequest loadingInfo) {
        return mediaPeriod != null && mediaPeriod.continueLoading(loadingInfo);
    }

    @Override
    public boolean isLoading() {
        return mediaPeriod != null && mediaPeriod.isLoading();
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        // No prepare listener is told, unlike media3's, which also reports completion for id.
        callback.onPrepared(this);
    }

    @Override
    public void onContinueLoadingRequested(MediaPeriod source) {
        callback.onContinueLoadingRequested(this);
    }
}
