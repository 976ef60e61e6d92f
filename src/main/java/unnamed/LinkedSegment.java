package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A node of a concurrent linked list of segments, numbered by id. cleanedAndPointers counts the
 * cleaned slots (in units of 1 << 16) and the pointers to the segment (low bits); a segment whose
 * slots are all cleaned and that nothing points to is removed from the list.
 */
public abstract class LinkedSegment {
    public static final int POINTERS_SHIFT = 16;

    public final long id;
    public final AtomicReference prev;
    public final AtomicReference next = new AtomicReference();
    public final AtomicInteger cleanedAndPointers;

    public LinkedSegment(long id, LinkedSegment prev, int pointers) {
        this.id = id;
        this.prev = new AtomicReference(prev);
        this.cleanedAndPointers = new AtomicInteger(pointers << POINTERS_SHIFT);
    }

    /** The number of slots of this segment. */
    public abstract int slotCount();

    /** A waiter in slot index was cancelled. */
    public abstract void onCancellation(int index, JobContext context);

    /** Whether every slot is cleaned and no pointer refers to this segment any more. */
    public final boolean isRemoved() {
        return this.cleanedAndPointers.get() == slotCount() && this.next.get() != null;
    }

    /** Counts one more cleaned slot; the segment leaves the list once it is removed. */
    public final void onSlotCleaned() {
        if (this.cleanedAndPointers.incrementAndGet() == slotCount()) {
            remove();
        }
    }

    /** Unlinks this segment: its neighbours point at each other. */
    public final void remove() {
        LinkedSegment previous = (LinkedSegment) this.prev.get();
        LinkedSegment following = (LinkedSegment) this.next.get();
        if (following == null) {
            // The tail stays in the list.
            return;
        }
        following.prev.compareAndSet(this, previous);
        if (previous != null) {
            previous.next.compareAndSet(this, following);
        }
    }
}
