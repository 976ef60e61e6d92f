// Stand-in for media3's BaseMediaSource (part of the playback engine, which no registry serves): keeps the caller and the last timeline it refreshed.
package unnamed;

public abstract class BaseMediaSource {
    public CachePool caller;
    public StreamState timeline;

    /**
     * Does nothing, whereas media3's prepareSource registers the caller and prepares the source.
     */
    public void prepareSource() {
    }

    public void refreshSource(CachePool caller) {
        this.caller = caller;
    }

    public abstract MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

    public void releasePeriod(MediaPeriod mediaPeriod) {
    }

    public void releaseSource() {
    }

    public abstract MediaItem getMediaItem();

    public void setMediaItem(MediaItem mediaItem) {
    }

    public void maybeThrowSourceError() {
    }

    /** Publishes a new timeline to the caller. */
    public final void refreshSourceInfo(StreamState timeline) {
        this.timeline = timeline;
        if (caller != null) {
            caller.onSourceInfoRefreshed(this, timeline);
        }
    }
}
