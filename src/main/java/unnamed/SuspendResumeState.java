/*
 * Continuation frame for a suspending execute call on CoroutineOwner: its fields keep state across
 * suspension points, label tracks where to resume, and invokeSuspend re-enters execute with this
 * frame.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendResumeState extends ContinuationImpl {
    public CoroutineOwner host;
    public StateHolder holder;
    public StepState state;
    public PendingCollector collector;
    public Object value;
    public Object result;
    public int label;
    public final CoroutineOwner this$0;

    public SuspendResumeState(CoroutineOwner owner, ContinuationImpl continuation) {
      super(continuation);
      this.this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the top bit of label, which execute can test to tell that it is resuming with this
      // frame.
      label |= Integer.MIN_VALUE;
      // The caller receives what execute returns: the completed value, or the suspension marker.
      return this.this$0.execute(null, this);
    }
}
