/*
 * An abstract base for a suspending call taking two arguments and a continuation; the static
 * execute forwards to the instance method so callers can invoke it without an instance reference
 * in hand.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/** The owner of a two-argument suspending call that CoroutineContinuation resumes. */
public abstract class SuspendingHost {
    /** Runs, or resumes, the call with continuation; returns its result or the suspended marker. */
    public abstract Object execute(Object first, Object second, Continuation continuation);

    /**
     * Dispatches virtually, so a null host throws NullPointerException.
     */
    public static Object execute(SuspendingHost host, Object first, Object second, Continuation continuation) {
        return host.execute(first, second, continuation);
    }
}
