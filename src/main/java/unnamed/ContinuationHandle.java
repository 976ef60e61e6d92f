/*
 * Lets a waiter learn its cell in a ConcurrentSegment; CoroutineBase implements it.
 */
package unnamed;

/**
 * A suspended waiter parked in a cell of a segment; emitEvent tells it the segment and cell
 * index it waits in, so that cancelling it can clean the cell up.
 */
public interface ContinuationHandle {
    void emitEvent(ConcurrentSegment segment, int index);
}
