/*
 * Fixed timeline that stands in until the real one arrives. It always reports one window and one
 * period at index 0. Both are marked as placeholders, so callers can tell them from real data.
 */
package unnamed;

/**
 * The timeline shown while a source's real timeline is not known yet: one dynamic, unseekable
 * placeholder window of unknown duration holding one placeholder period.
 */
public final class PlaceholderStream extends StreamState {
    public final MediaItem mediaItem;

    public PlaceholderStream(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        window.manifest = mediaItem;
        // The window gets the source's media item as its manifest, and isPlaceholder is set after
        // set is called.
        window.set(TimelineWindow.SINGLE_UID, 0L, -9223372036854775807L, false, true, 0, 0, 0L);
        window.isPlaceholder = true;
        return window;
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        // When setIds is false, both id and uid are null; otherwise id is 0 and uid is the shared
        // placeholder uid.
        Object uid = setIds ? MaskedTimeline.PLACEHOLDER_UID : null;
        return period.set(setIds ? 0 : null, uid, 0, -9223372036854775807L, 0L, AdPlaybackState.NONE, true);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // An identity comparison, so only the exact PLACEHOLDER_UID object maps to index 0, and
        // anything else maps to -1.
        return uid == MaskedTimeline.PLACEHOLDER_UID ? 0 : -1;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        // The index is ignored, because the single period always has the placeholder uid.
        return MaskedTimeline.PLACEHOLDER_UID;
    }
}
