/*
 * Media source for an externally loaded item with a fixed duration. Refreshing publishes one
 * timeline built from that duration and the current item. Each period it creates is an
 * ExternalMediaPeriod fed the item's URI, MIME type and the stored reporter. Source preparation
 * and release do nothing.
 */
package unnamed;

public final class ExternalMediaSource extends BaseMediaSource {
    public final long durationUs;
    public final ArgumentErrorReporter drmFactory;
    public MediaItem mediaItem;

    @Override
    public final void prepareSource() {}

    @Override
    public final MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // The item is read through the synchronized getter, so a concurrent setMediaItem is seen
        // whole. The getClass call throws a NullPointerException when the item has no local
        // configuration.
        MediaItem item = this.getMediaItem();
        item.localConfiguration.getClass();
        PlaylistItem config = item.localConfiguration;
        // A missing MIME type fails here with this message rather than inside the period.
        java.util.Objects.requireNonNull(config.mimeType, "Externally loaded mediaItems require a MIME type.");
        return new ExternalMediaPeriod(config.uri, config.mimeType, this.drmFactory);
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        MediaLoader periodState = ((ExternalMediaPeriod) mediaPeriod).loader;
    }

    @Override
    public final void refreshSource(CachePool mediaSourceCaller) {
        Object placeholderTimeline = FixedTimeline.placeholder;
        MediaItem item = this.getMediaItem();
        long duration = this.durationUs;
        // The timeline is rebuilt from the current item on every refresh, so a replaced item shows
        // up in the next published timeline.
        FixedTimeline timeline = new FixedTimeline(duration, true, false, item);
        this.refreshSourceInfo(timeline);
    }

    @Override
    public final void releaseSource() {}

    @Override
    public final synchronized MediaItem getMediaItem() {
        return this.mediaItem;
    }

    @Override
    public final synchronized void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public ExternalMediaSource(MediaItem mediaItem, long durationUs, ArgumentErrorReporter drmSessionManager) {
        this.mediaItem = mediaItem;
        this.durationUs = durationUs;
        this.drmFactory = drmSessionManager;
    }
}
