/*
 * Resumption state for SuspendHost.execute: invokeSuspend saves the value it was resumed with in
 * result, sets the top bit of labelBits, and calls execute again passing itself as the
 * continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation extends ContinuationImpl {
    public SuspendingContinuation(SuspendHost suspendHost, ContinuationImpl continuation) {
        super(continuation);
        this.coroutine = suspendHost;
    }

    public Object result;
    public int labelBits;

    public final SuspendHost coroutine;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspending call.
        this.labelBits |= Integer.MIN_VALUE;
        return this.coroutine.execute(null, this);
    }
}
