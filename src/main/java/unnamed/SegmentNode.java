/*
 * Base of a lock-free doubly linked list whose links change only through the atomic updaters.
 * Closing the list is a single CAS on next. tryRemove bypasses runs of removed nodes by splicing
 * the nearest live neighbours, retrying until neither neighbour is removed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A node of a lock-free doubly linked list of segments. next is null at the tail and
 * MediaUtil.CLOSED once the list was closed; removed nodes are unlinked by joining their closest
 * live neighbours.
 */
public abstract class SegmentNode {
    public static final AtomicReferenceFieldUpdater<SegmentNode, Object> NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(SegmentNode.class, Object.class, "next");
    public static final AtomicReferenceFieldUpdater<SegmentNode, Object> PREV_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(SegmentNode.class, Object.class, "prev");

    /**
     * Holds a SegmentNode, null or the CLOSED marker, which is why it is typed Object.
     */
    public volatile Object next;
    public volatile Object prev;

    protected SegmentNode(SegmentNode prev) {
        this.prev = prev;
    }

    public abstract boolean isRemoved();

    /** The next node, or null at the tail or once the list is closed. */
    public final SegmentNode getNext() {
        Object value = NEXT_UPDATER.get(this);
        // The CLOSED marker is hidden from callers, so a closed node looks like the tail.
        return value == MediaUtil.CLOSED ? null : (SegmentNode) value;
    }

    public final boolean isTail() {
        return getNext() == null;
    }

    /** Closes the list at this node; false when a next node is already linked. */
    public final boolean markAsClosed() {
        return NEXT_UPDATER.compareAndSet(this, null, MediaUtil.CLOSED);
    }

    /** Drops the link to the previous node, so removed nodes before this one can be collected. */
    public final void cleanPrev() {
        // lazySet is enough here because the cleared link only needs to become visible eventually.
        PREV_UPDATER.lazySet(this, null);
    }

    /**
     * Unlinks this removed node: its closest live neighbours are joined directly. The tail is
     * never unlinked.
     */
    public final void tryRemove() {
        // The tail has no right neighbour to splice onto, so it stays linked.
        if (isTail()) {
            return;
        }
        while (true) {
            SegmentNode left = (SegmentNode) PREV_UPDATER.get(this);
            while (left != null && left.isRemoved()) {
                left = (SegmentNode) PREV_UPDATER.get(left);
            }
            SegmentNode right = getNext();
            // The walk stops at the tail even when the tail is removed, since the tail is never
            // bypassed.
            while (right.isRemoved()) {
                SegmentNode further = right.getNext();
                if (further == null) {
                    break;
                }
                right = further;
            }
            Object rightPrev;
            // Swings right's prev to left by CAS in a loop. A prev already cleared by cleanPrev
            // stays null.
            do {
                rightPrev = PREV_UPDATER.get(right);
            } while (!PREV_UPDATER.compareAndSet(right, rightPrev, rightPrev == null ? null : left));
            if (left != null) {
                NEXT_UPDATER.set(left, right);
            }
            // Another thread may have removed right or left meanwhile; looping again splices past
            // them as well.
            if (right.isRemoved() && !right.isTail()) {
                continue;
            }
            if (left != null && left.isRemoved()) {
                continue;
            }
            return;
        }
    }
}
