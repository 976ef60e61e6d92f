/*
 * Keeps the elements and states of one fixed-size run of channel cells and handles cancellation of
 * a waiter parked in a cell. markCancelled first works out which side cancelled, then loops on the
 * cell state. A waiter is swapped for that side's interrupted marker through casState, and its
 * element is cleared. The cleanup then goes through onCancelledRequest, which reports
 * receiver-side cells to sink and always calls onSlotCleaned. A state that is already interrupted
 * only has its element cleared.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A fixed-size segment of channel cells. Each cell occupies two slots of {@link #states}:
 * the element at an even index and the cell state right after it.
 */
public final class CellSegment extends ConcurrentSegment {

    public final CellChannel sink;
    public final AtomicReferenceArray states;

    public CellSegment(long id, CellSegment prev, CellChannel sink, int pointers) {
        super(id, prev, pointers);
        this.sink = sink;
        int n = ChannelSymbols.SEGMENT_SIZE * 2;
        this.states = new AtomicReferenceArray(n);
    }

    @Override
    public final int getSegmentSize() {
        return ChannelSymbols.SEGMENT_SIZE;
    }

    @Override
    public final void markCancelled(int index, kotlin.coroutines.CoroutineContext context) {
        int segmentSize = ChannelSymbols.SEGMENT_SIZE;
        // Indices from SEGMENT_SIZE upward mean a sender is cancelling. With a size of 32, index
        // 35 becomes sender cell 3, while 3 is receiver cell 3.
        boolean isSender = index >= segmentSize;
        if (isSender) {
            index -= segmentSize;
        }
        int elementSlot = index * 2;
        states.get(elementSlot);
        while (true) {
            Object state = getState(index);
            boolean isWaiter = state instanceof ContinuationHandle;
            CellChannel sink = this.sink;
            // Interrupted markers only need the element cleared. Resuming states are retried, and
            // finished states need no work.
            if (!isWaiter && !(state instanceof BufferWaiter)) {
                if (state != ChannelSymbols.INTERRUPTED_SEND && state != ChannelSymbols.INTERRUPTED_RECEIVE) {
                    // The cell is being resumed concurrently; retry.
                    if (state == ChannelSymbols.RESUMING_BY_RECEIVER || state == ChannelSymbols.RESUMING_BY_BUFFER) {
                        continue;
                    }
                    // DONE_RECEIVE, BUFFERED and CLOSED return with the cell untouched. Any other
                    // state is reported as unexpected.
                    if (state != ChannelSymbols.DONE_RECEIVE && state != ChannelSymbols.BUFFERED && state != ChannelSymbols.CLOSED) {
                        ErrorReporter.reportUnexpectedState("unexpected state: ", state);
                        return;
                    }
                } else {
                    setElement(index, null);
                    if (isSender) {
                        sink.getClass();
                        return;
                    }
                }
            } else {
                // Only the thread whose swap succeeds runs the cleanup. A lost race re-reads the
                // state.
                if (!casState(state, index, isSender ? ChannelSymbols.INTERRUPTED_SEND : ChannelSymbols.INTERRUPTED_RECEIVE)) {
                    continue;
                }
                setElement(index, null);
                // Passes !isSender, so only receiver-side cancellations notify sink.
                onCancelledRequest(index, !isSender);
                if (isSender) {
                    sink.getClass();
                }
            }
            return;
        }
    }

    /**
     * Retries only while the state slot still holds expected by reference, and returns false once
     * it holds any other value.
     */
    public final boolean casState(Object expected, int index, Object update) {
        int slot = index * 2 + 1;
        AtomicReferenceArray states;
        do {
            states = this.states;
            if (states.compareAndSet(slot, expected, update)) {
                return true;
            }
        } while (states.get(slot) == expected);
        return false;
    }

    public final Object getState(int index) {
        return states.get(index * 2 + 1);
    }

    public final void onCancelledRequest(int index, boolean receiver) {
        if (receiver) {
            CellChannel sink = this.sink;
            sink.getClass();
            long segmentSize = ChannelSymbols.SEGMENT_SIZE;
            // Absolute cell number across segments, computed in long: segment id 3, size 32 and
            // index 5 give 101.
            sink.onCellCancelled(this.id * segmentSize + index);
        }
        onSlotCleaned();
    }

    public final void setElement(int index, Object element) {
        states.set(index * 2, element);
    }

    public final void setState(int index, Object state) {
        states.set(index * 2 + 1, state);
    }
}
