/*
 * Abstract timeline model where subclasses supply the window and period counts and lookups, and
 * the final helpers here build defaults on top of them. getPeriodPosition turns a position inside
 * a window into a period uid plus an offset into that period, by walking the window's period
 * range. equals and hashCode compare two timelines by content. To do so they refill one scratch
 * TimelineWindow or Period per side on each step of the loop, instead of allocating one per item.
 * EMPTY is one shared instance.
 */
package unnamed;

import android.util.Pair;

/**
 * A timeline: windows (what can be played) made of periods (the media they play). EMPTY has
 * neither.
 */
public abstract class StreamState {
    public static final StreamState EMPTY = new EmptyTimeline();

    public abstract int getWindowCount();

    /**
     * Fills the window passed in and returns it. Callers here read the returned object or the same
     * instance afterwards, so one object can be reused across calls.
     */
    public abstract TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs);

    public abstract int getPeriodCount();

    /**
     * Passing setIds as true is needed wherever the period's uid is read afterwards, as
     * getPeriodPosition, getPeriodByUid and equals do.
     */
    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    /** The index of the period with this uid, or -1. */
    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);

    /**
     * Emptiness is judged by windows alone; the period count is not consulted.
     */
    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window) {
        return getWindow(windowIndex, window, 0);
    }

    public final Period getPeriod(int periodIndex, Period period) {
        return getPeriod(periodIndex, period, false);
    }

    /**
     * Resolves the uid to an index through getIndexOfPeriod, then fetches that period with its ids
     * filled.
     */
    public Period getPeriodByUid(Object periodUid, Period period) {
        return getPeriod(getIndexOfPeriod(periodUid), period, true);
    }

    /**
     * The uid of the period and the position in it for a position in a window (the window's
     * default position when windowPositionUs is unset).
     */
    public final Pair<Object, Long> getPeriodPosition(TimelineWindow window, Period period, int windowIndex, long windowPositionUs) {
        // Loads the window first, so the default position and period range read below belong to
        // windowIndex.
        getWindow(windowIndex, window, 0);
        // This value marks an unset time. An unset request falls back to the window's default, and
        // if that is also unset there is no position to map.
        if (windowPositionUs == -9223372036854775807L) {
            windowPositionUs = window.getDefaultPositionUs();
            if (windowPositionUs == -9223372036854775807L) {
                return null;
            }
        }
        // Starts at the window's first period and steps forward while the next period begins at or
        // before the target. It stops early on an exact start match. Example: periods at 0,
        // 1,000,000 and 3,000,000 with a target of 2,500,000 stop at the second period, giving an
        // offset of 1,500,000.
        int periodIndex = window.firstPeriodIndex;
        getPeriod(periodIndex, period);
        while (periodIndex < window.lastPeriodIndex
            && period.positionInWindowUs != windowPositionUs
            && getPeriod(periodIndex + 1, period).positionInWindowUs <= windowPositionUs) {
            periodIndex++;
        }
        getPeriod(periodIndex, period, true);
        long periodPositionUs = windowPositionUs - period.positionInWindowUs;
        // The position must not reach the end of the period.
        if (period.durationUs != -9223372036854775807L) {
            // A known duration caps the offset one microsecond before the period's end. For
            // example, a duration of 1,000,000 with an offset of 1,200,000 gives 999,999.
            periodPositionUs = Math.min(periodPositionUs, period.durationUs - 1);
        }
        // Floors the offset at zero when the target lies before the chosen period's start in the
        // window.
        periodPositionUs = Math.max(0, periodPositionUs);
        return Pair.create(period.uid, periodPositionUs);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StreamState)) return false;
        StreamState other = (StreamState) obj;
        // Comparing the counts first also keeps both loops below inside the other timeline's index
        // range.
        if (other.getWindowCount() != getWindowCount() || other.getPeriodCount() != getPeriodCount()) {
            return false;
        }
        TimelineWindow window = new TimelineWindow();
        TimelineWindow otherWindow = new TimelineWindow();
        for (int i = 0; i < getWindowCount(); i++) {
            if (!getWindow(i, window).equals(other.getWindow(i, otherWindow))) {
                return false;
            }
        }
        Period period = new Period();
        Period otherPeriod = new Period();
        for (int i = 0; i < getPeriodCount(); i++) {
            // Periods are fetched with ids so that their uids take part in the comparison.
            if (!getPeriod(i, period, true).equals(other.getPeriod(i, otherPeriod, true))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash covers the window count and each period, but not window contents. Timelines
        // that differ only in windows may collide, but equal timelines still hash equally.
        int result = 7;
        result = 31 * result + getWindowCount();
        Period period = new Period();
        for (int i = 0; i < getPeriodCount(); i++) {
            result = 31 * result + getPeriod(i, period, true).hashCode();
        }
        return result;
    }
}
