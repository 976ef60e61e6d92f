/*
 * A timeline decorator that delegates to a base timeline and rewrites uids. getWindow swaps the
 * real window uid for TimelineWindow.SINGLE_UID, and getPeriod and getUidOfPeriod swap the real
 * period uid for PLACEHOLDER_UID. getIndexOfPeriod maps PLACEHOLDER_UID back before it asks the
 * base. Both replaced uids are fixed at construction, so callers that hold placeholders keep
 * resolving to the real entries.
 */
package unnamed;

import java.util.Objects;

/**
 * Wraps a real timeline while outside callers still use the placeholder uids: the real window uid
 * replacedWindowUid is shown as TimelineWindow.SINGLE_UID, and the real period uid replacedPeriodUid as
 * PLACEHOLDER_UID (and looked up back the other way).
 */
public final class MaskedTimeline extends ForwardingTimeline {
    /** The period uid callers use before the real timeline is known. */
    public static final Object PLACEHOLDER_UID = new Object();

    public final Object replacedWindowUid;
    public final Object replacedPeriodUid;

    public MaskedTimeline(StreamState base, Object replacedWindowUid, Object replacedPeriodUid) {
        super(base);
        this.replacedWindowUid = replacedWindowUid;
        this.replacedPeriodUid = replacedPeriodUid;
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        // The base fills the caller's window in place, and the uid is then rewritten on that same
        // object, so the returned instance carries the placeholder.
        base.getWindow(windowIndex, window, defaultPositionProjectionUs);
        if (Objects.equals(window.uid, replacedWindowUid)) {
            window.uid = TimelineWindow.SINGLE_UID;
        }
        return window;
    }

    public TimelineWindow getWindowAt(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        return getWindow(windowIndex, window, defaultPositionProjectionUs);
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        base.getPeriod(periodIndex, period, setIds);
        // Period uids are rewritten only when setIds asks for ids.
        if (setIds && Objects.equals(period.uid, replacedPeriodUid)) {
            period.uid = PLACEHOLDER_UID;
        }
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // A PLACEHOLDER_UID lookup becomes replacedPeriodUid. If replacedPeriodUid is null, the
        // placeholder goes to the base unchanged, and any other uid passes straight through.
        return base.getIndexOfPeriod(PLACEHOLDER_UID.equals(uid) && replacedPeriodUid != null ? replacedPeriodUid : uid);
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        Object uid = base.getUidOfPeriod(periodIndex);
        // Objects.equals also matches when both uids are null.
        return Objects.equals(uid, replacedPeriodUid) ? PLACEHOLDER_UID : uid;
    }
}
