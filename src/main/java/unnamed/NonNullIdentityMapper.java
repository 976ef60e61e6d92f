/*
 * Coroutine continuation whose resume step passes the result to GainmapUtils.throwIfFailed and
 * otherwise returns the resumed value unchanged.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NonNullIdentityMapper extends ContinuationImpl {
    @Override
    public final Object invokeSuspend(Object value) {
        GainmapUtils.throwIfFailed(value);
        return value;
    }

    public NonNullIdentityMapper(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }
}
