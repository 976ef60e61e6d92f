/*
 * The base for timeline decorators: each query goes straight to base with the same arguments, so a
 * subclass overrides only what it changes.
 */
package unnamed;

/**
 * A timeline that passes every query on to the timeline it wraps; subclasses change what they
 * need.
 */
public abstract class ForwardingTimeline extends StreamState {
    /**
     * Set once at construction; nothing here checks it for null, so a null base fails on the first
     * query.
     */
    public final StreamState base;

    protected ForwardingTimeline(StreamState base) {
        this.base = base;
    }

    @Override
    public int getWindowCount() {
        return base.getWindowCount();
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        // The caller's window object is passed through, so base fills it and its return value
        // comes back unchanged.
        return base.getWindow(windowIndex, window, defaultPositionProjectionUs);
    }

    @Override
    public int getPeriodCount() {
        return base.getPeriodCount();
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        // The caller's period object and setIds are passed through in the same way.
        return base.getPeriod(periodIndex, period, setIds);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return base.getIndexOfPeriod(uid);
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return base.getUidOfPeriod(periodIndex);
    }
}
