/*
 * Delegates every timeline query to inner. Windows and periods that inner fills in are passed
 * through transform before they are returned, so their contents may change. Counts, period indexes
 * and uids always come straight from inner, untransformed.
 */
package unnamed;

/** A stream state that reports what another one does, passed through a StateTransform. */
public final class WrappedState extends StreamState {
    public final StreamState inner;
    public final StateTransform transform;

    public WrappedState(StreamState inner, StateTransform transform) {
        this.inner = inner;
        this.transform = transform;
    }

    @Override
    public int getWindowCount() {
        return inner.getWindowCount();
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        // inner fills window first, and transform's result is what the caller gets back, which
        // need not be the same object.
        return transform.transformWindow(inner.getWindow(windowIndex, window, defaultPositionProjectionUs));
    }

    @Override
    public int getPeriodCount() {
        return inner.getPeriodCount();
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        return transform.transformPeriod(inner.getPeriod(periodIndex, period, setIds));
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // Index and uid lookups skip the transform, so a transformed period's uid must still match
        // the one inner reports.
        return inner.getIndexOfPeriod(uid);
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return inner.getUidOfPeriod(periodIndex);
    }
}
