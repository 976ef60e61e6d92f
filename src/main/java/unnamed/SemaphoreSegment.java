/*
 * One segment in a chain of fixed-size segments for a coroutine semaphore. Each segment keeps its
 * waiters in an atomic slot array. Cancelling a waiter stores a shared cancelled marker in its
 * slot and then reports the cleaned slot to the base class.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends ConcurrentSegment {
    public final AtomicReferenceArray slots;

    @Override
    public final int getSegmentSize() {
        return SemaphoreConstants.segmentSize;
    }

    @Override
    public final void markCancelled(int index, CoroutineContext context) {
        ChannelState state = SemaphoreConstants.cancelledState;
        // The marker is written before onSlotCleaned, so the base class's cleanup runs once the
        // slot already reads as cancelled.
        this.slots.set(index, state);
        this.onSlotCleaned();
    }

    @Override
    public final String toString() {
        long segmentId = this.id;
        int segmentHash = this.hashCode();
        return "SemaphoreSegment[id=" + segmentId + ", hashCode=" + segmentHash + "]";
    }

    public SemaphoreSegment(long id, SemaphoreSegment prevSemaphore, int numPermits) {
        super(id, prevSemaphore, numPermits);
        // The array length equals getSegmentSize, so valid slot indices run from 0 to that size
        // minus 1.
        this.slots = new AtomicReferenceArray(SemaphoreConstants.segmentSize);
    }
}
