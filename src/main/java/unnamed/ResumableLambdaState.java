package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for a suspending call on the owner; resuming re-enters the
 * owner with the delivered result.
 */
public final class ResumableLambdaState extends ContinuationImpl {
    public final ResumableLambda body;

    public ResumableLambda owner;
    public ResumableLambdaFrame frame;
    public Object savedValue;
    public Object input;
    public Object result;
    public int label;

    public ResumableLambdaState(ResumableLambda body, ContinuationImpl completion) {
        super(completion);
        this.body = body;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        result = value;
        // Sets the sign bit to mark the call as a resumption; the lower bits still hold the label.
        label |= Integer.MIN_VALUE;
        return body.execute(null, this);
    }
}
