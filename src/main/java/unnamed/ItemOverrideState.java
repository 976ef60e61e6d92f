package unnamed;

/**
 * A timeline whose windows report another media item than the wrapped timeline's.
 */
public final class ItemOverrideState extends ForwardingTimeline {
    public final MediaItem mediaItem;

    public ItemOverrideState(StreamState base, MediaItem mediaItem) {
        super(base);
        this.mediaItem = mediaItem;
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        super.getWindow(windowIndex, window, defaultPositionProjectionUs);
        window.manifest = mediaItem;
        return window;
    }
}
