/*
 * Answers every timeline query with exactly one window and one period, both starting at 0 and
 * spanning durationUs; any other index throws IndexOutOfBoundsException.
 */
package unnamed;

/**
 * A timeline of one window holding one period of a known (or unset) duration, starting at 0.
 */
public final class FixedTimeline extends StreamState {
    /** The uid of the single period. */
    public static final Object placeholder = new Object();

    /**
     * Passed unchanged to both the window and the period, with no check that it is non-negative.
     */
    public final long durationUs;
    public final boolean isSeekable;
    public final boolean isDynamic;
    public final MediaItem mediaItem;

    public FixedTimeline(long durationUs, boolean isSeekable, boolean isDynamic, MediaItem mediaItem) {
        this.durationUs = durationUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.mediaItem = mediaItem;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        if (windowIndex != 0) {
            throw new IndexOutOfBoundsException("window " + windowIndex);
        }
        // The media item is stored on the reused window object before set fills in the rest.
        window.manifest = mediaItem;
        return window.set(TimelineWindow.SINGLE_UID, 0L, durationUs, isSeekable, isDynamic, 0, 0, 0L);
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        if (periodIndex != 0) {
            throw new IndexOutOfBoundsException("period " + periodIndex);
        }
        // With setIds false the period comes back with a null uid.
        Object uid = setIds ? placeholder : null;
        return period.set(null, uid, 0, durationUs, 0L);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // placeholder is static, so a uid taken from any FixedTimeline instance gives 0 here; null
        // or any other object gives -1.
        return placeholder.equals(uid) ? 0 : -1;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        if (periodIndex != 0) {
            throw new IndexOutOfBoundsException("period " + periodIndex);
        }
        return placeholder;
    }
}
