/*
 * Continuation that runs a two-argument suspending block once, with a fixed receiver. label tracks
 * progress: the first resume starts the block with this object as its continuation, and a second
 * resume delivers the block's result. Any later resume reports an illegal state.
 */
package unnamed;

import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class CoroutineStep extends RestrictedContinuationImpl {
    // 0: not started, 1: block started, 2: completed
    public int label;
    public final Function2 block;
    public final Continuation receiver;

    public CoroutineStep(Continuation completion, Continuation receiver, Function2 function2) {
        super(completion);
        this.block = function2;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.label;
        if (i == 0) {
            this.label = 1;
            GainmapUtils.throwIfFailed(obj);
            Function2 function2 = this.block;
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(function2, 2);
            // If the block suspends, its result arrives later through a second invokeSuspend call,
            // with label 1.
            return function2.invoke(this.receiver, this);
        }
        if (i != 1) {
            ErrorReporter.illegalState("This coroutine had already completed");
            return null;
        }
        this.label = 2;
        GainmapUtils.throwIfFailed(obj);
        return obj;
    }
}
