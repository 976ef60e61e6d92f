/*
 * Holds the current lock owner in a volatile field changed atomically through stateUpdater, so
 * ownership can be checked and cleared without a lock.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * The owner state of a coroutine mutex: owner is whoever holds the lock (null for an anonymous
 * holder). A waiter resumed with the lock records its owner here; a waiter whose resumption is
 * cancelled gives the lock back through unlock.
 */
public class ScopeOwner {
    /**
     * The field name "owner" must match the volatile field exactly, or newUpdater fails during
     * class initialization.
     */
    public static final AtomicReferenceFieldUpdater<ScopeOwner, Object> stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(ScopeOwner.class, Object.class, "owner");

    public volatile Object owner;

    /** Gives the lock back; it must be held by owner. */
    public void unlock(Object owner) {
        Object current = stateUpdater.get(this);
        // Compares by identity, so an owner that is equal but not the same object is rejected.
        if (current != owner) {
            throw new IllegalStateException("This mutex is locked by " + current + ", but " + owner + " is expected");
        }
        stateUpdater.compareAndSet(this, current, null);
    }
}
