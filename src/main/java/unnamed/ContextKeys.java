/*
 * Holds one shared job key, so every lookup of a context's CoroutineJob uses the same instance;
 * PRIMARY aliases it.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Keys of context elements that several classes look up. */
public final class ContextKeys {
    /** The key of the job element (a CoroutineJob) of a context. */
    public static final CoroutineContext.Key<CoroutineJob> JOB_KEY = new CoroutineContext.Key<CoroutineJob>() {
        @Override
        public String toString() {
            return "Job";
        }
    };

    /** The primary element of a scope's context is its job. */
    public static final CoroutineContext.Key<CoroutineJob> PRIMARY = JOB_KEY;

    /**
     * Cannot be instantiated; only the static keys are used.
     */
    private ContextKeys() {
    }
}
