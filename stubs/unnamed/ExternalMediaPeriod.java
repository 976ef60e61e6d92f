// Stand-in for media3's ExternallyLoadedMediaPeriod (part of the playback engine, which no registry serves): one track of the given MIME type, loaded by the app.
package unnamed;

import android.net.Uri;

public final class ExternalMediaPeriod implements MediaPeriod {
    public final Uri uri;
    public final String mimeType;
    public final ArgumentErrorReporter drmFactory;
    public final MediaLoader loader = new MediaLoader();
    public final TrackGroupArray trackGroups;

    public ExternalMediaPeriod(Uri uri, String mimeType, ArgumentErrorReporter drmFactory) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drmFactory = drmFactory;
        FormatBuilder builder = new FormatBuilder();
        builder.sampleMimeType = mimeType;
        this.trackGroups = new TrackGroupArray(new TrackGroup(new AudioSource(builder)));
    }

    @Override
    public void prepare(MediaPeriodCallback callback, long positionUs) {
        callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() {
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return trackGroups;
    }

    @Override
    public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
                             boolean[] streamResetFlags, long positionUs) {
        // No sample streams are put into streams, so nothing can be read, unlike media3, which
        // creates one per selected track.
        return positionUs;
    }

    @Override
    public void discardBuffer() {
    }

    @Override
    public void discardBufferUntil(long positionUs) {
    }

    @Override
    public long readDiscontinuity() {
        return -9223372036854775807L;
    }

    @Override
    public long seekToUs(long positionUs) {
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public long getBufferedPositionUs() {
        return Long.MIN_VALUE;
    }

    @Override
    public long getNextLoadPositionUs() {
        return Long.MIN_VALUE;
    }

    @Override
    public boolean continueLoading(ReadRequest loadingInfo) {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
    }
}
