/*
 * The private constructor leaves INSTANCE as the only key, so context lookups match it by
 * identity.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/** The context key of the CancelableHandle element. */
public final class CancelableHandleKey implements CoroutineContext.Key<CancelableHandle> {
    public static final CancelableHandleKey INSTANCE = new CancelableHandleKey();

    private CancelableHandleKey() {
    }
}
