/*
 * Wraps one untyped context object, which getContext reads back as a coroutine context and
 * toString prints in the CoroutineScope form.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Holds a context: a coroutine scope's coroutine context (getContext), or, where a component is
 * built from an app context, the Android context.
 */
public final class ContextHolder {
    public final Object context;

    public ContextHolder(Object context) {
        this.context = context;
    }

    /** The scope's coroutine context. */
    public final CoroutineContext getContext() {
        // Throws ClassCastException when the held object is not a CoroutineContext, for example an
        // Android context.
        return (CoroutineContext) this.context;
    }

    @Override
    public final String toString() {
        return "CoroutineScope(coroutineContext=" + this.context + ")";
    }
}
