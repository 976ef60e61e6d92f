/*
 * Keeps the outcome in one volatile field that stateUpdater changes atomically; the two helpers
 * read the state value they are given rather than the field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A task whose single state field holds its outcome once it completes: a Failure for an
 * exceptional result, a CoroutineBase.Resumed wrapper or the plain value otherwise.
 */
public abstract class CancellableTask {
    /**
     * The updater finds the field by the name "state" and needs it to be a volatile Object, so
     * renaming or retyping the field fails at class initialisation.
     */
    public static final AtomicReferenceFieldUpdater<CancellableTask, Object> stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(CancellableTask.class, Object.class, "state");

    public volatile Object state;

    /** The cause when state is a failure, else null. */
    public Throwable exceptionalResult(Object state) {
        return state instanceof Failure ? ((Failure) state).cause : null;
    }

    /** The value carried by state, unwrapped from a Resumed holder. */
    public Object successfulResult(Object state) {
        return state instanceof CoroutineBase.Resumed ? ((CoroutineBase.Resumed) state).value : state;
    }
}
