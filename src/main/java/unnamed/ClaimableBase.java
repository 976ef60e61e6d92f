/*
 * Holds a one-shot result that a writer sets through STATE's compare-and-set and then announces
 * with complete. complete wakes threads blocked in await and runs afterDone. isDone and await read
 * the same volatile field, so a non-null state means the result is final.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A state that moves once from null to a final value. STATE changes it atomically; complete wakes
 * every thread waiting on the instance and runs the completion hook.
 */
public abstract class ClaimableBase {
    /** The state a claimed instance holds. */
    public static final Object CLAIMED = new Object();

    public static final StateUpdater STATE = new StateUpdater();

    public volatile Object state;

    /** Atomic access to the state field. */
    public static final class StateUpdater {
        private final AtomicReferenceFieldUpdater<ClaimableBase, Object> updater =
                AtomicReferenceFieldUpdater.newUpdater(ClaimableBase.class, Object.class, "state");

        /**
         * Succeeds only while the field still holds expected, so when two writers race from null,
         * only the first one wins.
         */
        public boolean compareAndSetValue(ClaimableBase target, Object expected, Object update) {
            return updater.compareAndSet(target, expected, update);
        }

        public Object get(ClaimableBase target) {
            return updater.get(target);
        }
    }

    public final boolean isDone() {
        return state != null;
    }

    /** Blocks until the state is set. */
    public final Object await() throws InterruptedException {
        synchronized (this) {
            // Loops because wait can return spuriously, and leaves only once a writer has stored a
            // non-null state.
            while (state == null) {
                wait();
            }
        }
        return state;
    }

    /** Called once after the state was set. */
    public void afterDone() {
    }

    /**
     * Meant to follow a successful state change: notifying under the monitor releases every await
     * loop, which then sees the new state. afterDone runs after the lock is released.
     */
    public static void complete(ClaimableBase target) {
        synchronized (target) {
            target.notifyAll();
        }
        target.afterDone();
    }
}
