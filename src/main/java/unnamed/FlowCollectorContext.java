/*
 * Captures a collector, its collection context and the number of elements in that context when it
 * is built.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * A collector bound to the context it collects in; every emission must come from that same
 * context (checked by MultiFunction kind 3 while folding the emitting context).
 */
public final class FlowCollectorContext {
    public final Object collector;
    public final CoroutineContext collectContext;
    /** How many elements collectContext has. */
    public final int collectContextSize;

    public FlowCollectorContext(Object collector, CoroutineContext collectContext) {
        this.collector = collector;
        this.collectContext = collectContext;
        // Folds from 0 and adds one per element, so a context holding a Job and a dispatcher gives
        // 2.
        this.collectContextSize = (Integer) collectContext.fold(0, (count, element) -> (Integer) count + 1);
    }
}
