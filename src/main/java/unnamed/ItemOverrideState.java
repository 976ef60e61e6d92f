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
    public Window2 getWindow(int windowIndex, Window2 window, long defaultPositionProjectionUs) {
        super.getWindow(windowIndex, window, defaultPositionProjectionUs);
        window.manifest = mediaItem;
        return window;
    }
}
