/*
 * Lets callers replace the held task only if it is still the expected one, using a field updater
 * on the volatile task field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** Holds one task, swapped atomically; SLOT_UPDATER reads and sets it. */
public final class TaskSlot {
    /**
     * The updater names the field task by string, so renaming that field makes class
     * initialization fail.
     */
    public static final AtomicReferenceFieldUpdater<TaskSlot, Object> SLOT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(TaskSlot.class, Object.class, "task");

    public volatile Object task;

    public TaskSlot(Object initial) {
        this.task = initial;
    }

    public boolean compareAndSwap(Object expected, Object update) {
        // Compares by identity, not equals; returns false and changes nothing when another thread
        // swapped first.
        return SLOT_UPDATER.compareAndSet(this, expected, update);
    }
}
