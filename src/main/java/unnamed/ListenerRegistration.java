/*
 * Pairs a listener with a lock object created for this registration alone.
 */
package unnamed;

/** A listener registered on a task, with the lock its calls are made under. */
public final class ListenerRegistration {
    public final Object lock = new Object();
    public final Object listener;

    public ListenerRegistration(Object listener) {
        this.listener = listener;
    }
}
