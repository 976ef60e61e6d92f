/*
 * Continuation that re-enters owner.resume with itself when resumed. It stores the incoming result
 * and sets the sign bit of label, leaving the lower bits unchanged, before the call.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelContinuation extends ContinuationImpl {
   public final ValueCell owner;
   public int label;
   public Object result;
   public StateHolder state;
   public ValueCell cell;
   public FlowCollectorContext collectorContext;

   public ChannelContinuation(ValueCell owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.resume(null, this);
   }
}
