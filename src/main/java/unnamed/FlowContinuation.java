package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final NetworkPrecheckHandler handler;

   public FlowContinuation(NetworkPrecheckHandler handler, Continuation completion) {
      super(completion);
      this.handler = handler;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Setting the sign bit flags a resumption. handler.handle reads label and result from this
      // object.
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.handler.handle(null, this);
   }
}
