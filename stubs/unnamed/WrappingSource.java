// Stand-in for media3's WrappingMediaSource (a media source that forwards to one child source), which no registry serves: the engine that prepares the child and delivers its timelines is absent.
package unnamed;

public abstract class WrappingSource extends BaseMediaSource {
    public final PlaybackSource child;

    public WrappingSource(PlaybackSource child) {
        this.child = child;
    }

    /** The timeline known before preparation, or null. */
    public StreamState initialState() {
        return child.initialState();
    }

    @Override
    public void prepareSource() {
        prepareSourceInternal();
    }

    public void prepareSourceInternal() {
        prepareChild();
    }

    /** Starts preparing the child; its timelines come back through onTimelineChanged. */
    public final void prepareChild() {
        // Only the child's initial timeline is forwarded and the child is never prepared; media3
        // prepares the child and relays each timeline it later publishes.
        StreamState initial = child.initialState();
        if (initial != null) {
            onTimelineChanged(initial);
        }
    }

    /** The child published a new timeline. */
    public void onTimelineChanged(StreamState timeline) {
        onChildStateChanged(timeline);
    }

    public void onChildStateChanged(StreamState state) {
        publishState(state);
    }

    /** Publishes the timeline of this source. */
    public final void publishState(StreamState state) {
        refreshSourceInfo(state);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return child.createPeriod(translatePeriodId(id), allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        child.releasePeriod(mediaPeriod);
    }

    public PeriodHandle createPart(MediaPeriodId key, BufferPool pool, long position) {
        return child.createPart(key, pool, position);
    }

    public void releasePart(PeriodHandle part) {
        child.releasePart(part);
    }

    /** The child's period id for one of this source's period ids. */
    public MediaPeriodId translatePeriodId(MediaPeriodId id) {
        return id;
    }

    @Override
    public MediaItem getMediaItem() {
        return child.getMediaItem();
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        child.setMediaItem(mediaItem);
    }

    public void resetState() {
    }

    @Override
    public void releaseSource() {
        // The child is not released here, unlike media3, which releases its child sources.
        resetState();
    }
}
