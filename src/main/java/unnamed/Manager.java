/*
 * Gives subclasses a FailureListener, fixed at construction, to report errors to, and requires
 * them to implement close.
 */
package unnamed;

/** Manages a processing resource: failures go to dispatcher, close releases it. */
public abstract class Manager {
    /** Receives the failures of the managed work. */
    public interface FailureListener {
        void onFailure(Exception failure);
    }

    public final FailureListener dispatcher;

    protected Manager(FailureListener dispatcher) {
        this.dispatcher = dispatcher;
    }

    public abstract void close();
}
