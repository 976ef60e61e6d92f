/*
 * Concatenates child timelines into one. The constructor stores, for each child, the running
 * totals of windows and periods before it. Every index-based lookup picks the owning child with
 * childFor, asks that child with the local index, then shifts indices and wraps uids back into
 * this timeline's space. getIndexOfPeriod does the reverse, unpacking a pair uid to reach its
 * child. The uids array must hold one uid per child, in the same order.
 */
package unnamed;

import android.util.Pair;

import java.util.Arrays;

/**
 * A playlist timeline: the child timelines one after another. Window and period uids are pairs of
 * the child's uid and the uid inside that child, so they stay unique across children.
 */
public final class ArrayTimeline extends StreamState {
    /** The child timelines, in playlist order. */
    public final StreamState[] windows;
    public final Object[] uids;
    private final int[] firstWindowIndices;
    private final int[] firstPeriodIndices;
    private final int windowCount;
    private final int periodCount;

    public ArrayTimeline(StreamState[] windows, Object[] uids) {
        this.windows = windows;
        this.uids = uids;
        this.firstWindowIndices = new int[windows.length];
        this.firstPeriodIndices = new int[windows.length];
        int windowTotal = 0;
        int periodTotal = 0;
        // Prefix sums: children with 2, 0 and 3 windows give firstWindowIndices 0, 2, 2 and a
        // windowCount of 5.
        for (int i = 0; i < windows.length; i++) {
            firstWindowIndices[i] = windowTotal;
            firstPeriodIndices[i] = periodTotal;
            windowTotal += windows[i].getWindowCount();
            periodTotal += windows[i].getPeriodCount();
        }
        this.windowCount = windowTotal;
        this.periodCount = periodTotal;
    }

    @Override
    public int getWindowCount() {
        return windowCount;
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        int child = childFor(firstWindowIndices, windowIndex, windowCount);
        windows[child].getWindow(windowIndex - firstWindowIndices[child], window, defaultPositionProjectionUs);
        // The child filled window with its own uid and period range; both are translated here so
        // they name this timeline's periods.
        window.uid = Pair.create(uids[child], window.uid);
        window.firstPeriodIndex += firstPeriodIndices[child];
        window.lastPeriodIndex += firstPeriodIndices[child];
        return window;
    }

    @Override
    public int getPeriodCount() {
        return periodCount;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        int child = childFor(firstPeriodIndices, periodIndex, periodCount);
        windows[child].getPeriod(periodIndex - firstPeriodIndices[child], period, setIds);
        period.windowIndex += firstWindowIndices[child];
        // Period uids are wrapped only when the caller asked for ids; the window index is shifted
        // in every case.
        if (setIds) {
            period.uid = Pair.create(uids[child], period.uid);
        }
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        if (!(uid instanceof Pair)) {
            return -1;
        }
        Pair pair = (Pair) uid;
        // Child uids compare with equals, and the first matching child is used.
        int child = Arrays.asList(uids).indexOf(pair.first);
        if (child == -1) {
            return -1;
        }
        int index = windows[child].getIndexOfPeriod(pair.second);
        return index == -1 ? -1 : firstPeriodIndices[child] + index;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        int child = childFor(firstPeriodIndices, periodIndex, periodCount);
        return Pair.create(uids[child], windows[child].getUidOfPeriod(periodIndex - firstPeriodIndices[child]));
    }

    /** The last child whose first index is at or before index; children without entries are passed over. */
    private int childFor(int[] firstIndices, int index, int count) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        int child = 0;
        for (int i = 0; i < firstIndices.length; i++) {
            // Keeps the last match, so with starts 0, 2, 2 an index of 2 goes to child 2, passing
            // over the empty child 1 that shares its start.
            if (firstIndices[i] <= index) {
                child = i;
            }
        }
        return child;
    }
}
