package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CoroutineContinuation extends ContinuationImpl {
    public Object resumeValue;
    public int label;
    public final SuspendingHost owner;

    public CoroutineContinuation(SuspendingHost owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Saves the result and re-enters execute with this continuation, so it resumes from label.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        resumeValue = result;
        // Sign bit marks the call as a resumption
        label |= Integer.MIN_VALUE;
        return SuspendingHost.execute(owner, null, null, this);
    }
}
