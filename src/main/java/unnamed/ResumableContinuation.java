package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation state for a suspending call; resuming re-enters the call with the delivered value. */
public final class ResumableContinuation extends ContinuationImpl {

    public int label;
    public Object input;

    public final SuspendingTask body;

    public ResumableContinuation(SuspendingTask store, Continuation initial) {
        super(initial);
        this.body = store;
    }

    @Override
    public final Object invokeSuspend(Object awaitedVal) {
        input = awaitedVal;
        // Sets the sign bit to mark a resumption while the lower bits keep the label the body
        // continues from.
        label |= Integer.MIN_VALUE;
        return body.run(null, this);
    }
}
