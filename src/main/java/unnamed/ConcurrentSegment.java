/*
 * Packs two counters into one AtomicInteger: cleaned slots in the low 16 bits and pointers above
 * them. Either can change in one atomic step, and removal is decided from that single value.
 * Subclasses give the size and handle cancellation; list linking comes from SegmentNode's isTail
 * and tryRemove.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.CoroutineContext;

/**
 * A fixed-size block of slots in a segment list, numbered by id. It counts its cleaned slots and
 * the pointers that still reference it (in the high 16 bits); once every slot is cleaned and no
 * pointer is left, it is removed from the list.
 */
public abstract class ConcurrentSegment extends SegmentNode {
    private static final int POINTERS_SHIFT = 16;

    public final long id;
    public final AtomicInteger cleanedAndPointers;

    protected ConcurrentSegment(long id, ConcurrentSegment prev, int pointers) {
        super(prev);
        this.id = id;
        // Example: 2 initial pointers are stored as 2 << 16 = 131072, with no slots cleaned.
        this.cleanedAndPointers = new AtomicInteger(pointers << POINTERS_SHIFT);
    }

    /** The number of slots in this segment. */
    public abstract int getSegmentSize();

    /** Called when the waiter in slot index was cancelled. */
    public abstract void markCancelled(int index, CoroutineContext context);

    @Override
    public final boolean isRemoved() {
        // The packed value equals the size only when every slot is cleaned and the pointer part is
        // zero; the tail never counts as removed.
        return cleanedAndPointers.get() == getSegmentSize() && !isTail();
    }

    /** Adds a pointer unless the segment is already fully cleaned; false when it was. */
    public final boolean tryIncPointers() {
        while (true) {
            int value = cleanedAndPointers.get();
            if (value == getSegmentSize() && !isTail()) {
                return false;
            }
            // Retries on contention. The removed check is repeated on each fresh value, so a
            // pointer is never added to a segment that became removed in the meantime.
            if (cleanedAndPointers.compareAndSet(value, value + (1 << POINTERS_SHIFT))) {
                return true;
            }
        }
    }

    /** Drops a pointer; true when the segment became removable. */
    public final boolean decPointers() {
        // Example with size 32: one pointer and 32 cleaned slots is 65568; dropping the pointer
        // gives 32, so this returns true.
        return cleanedAndPointers.addAndGet(-(1 << POINTERS_SHIFT)) == getSegmentSize() && !isTail();
    }

    /** Counts one more cleaned slot and unlinks the segment when all are cleaned. */
    public final void onSlotCleaned() {
        // Reaching exactly the size here also means no pointers remain.
        if (cleanedAndPointers.incrementAndGet() == getSegmentSize()) {
            tryRemove();
        }
    }
}
