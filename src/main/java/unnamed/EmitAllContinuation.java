/*
 * A continuation frame for a suspended call. Its fields keep the collector, channel, emitter,
 * consume flag and last result across the suspension. invokeSuspend resumes by handing this frame
 * back to ContextRunner.dispatch.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitAllContinuation extends ContinuationImpl {
    public StateHolder collector;
    public DataSink channel;
    public Emitter emitter;
    public boolean consume;
    public Object result;
    public int label;

    public EmitAllContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored before re-entry so the resumed call can read it from this frame.
        this.result = result;
        // Sets the sign bit of label, then re-enters dispatch with this continuation.
        this.label |= Integer.MIN_VALUE;
        Object outcome = ContextRunner.dispatch(null, null, false, this);
        return outcome;
    }
}
