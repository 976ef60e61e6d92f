/*
 * Runs a two-argument suspending function once, passing the stored context value and this object
 * as its continuation. The label field tracks progress: at 0 the function is invoked, at 1 the
 * resumed result is returned, and any other value is an error.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.jvm.functions.Function2;

public final class CoroutineBody extends ContinuationImpl {
   public int label;
   public final Function2 body;
   public final Continuation context;

   public CoroutineBody(Continuation completion, CoroutineContext executionContext, Function2 body, Continuation context) {
      super(completion, executionContext);
      this.body = body;
      this.context = context;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      int label = this.label;
      if (label != 0) {
         if (label == 1) {
            this.label = 2;
            kotlin.ResultKt.throwOnFailure(result);
            return result;
         }
         Failures.illegalState("This coroutine had already completed");
         return null;
      }
      // The label is moved to 1 before the call, so a resumption after a suspension takes the
      // second branch instead of running the body again.
      this.label = 1;
      kotlin.ResultKt.throwOnFailure(result);
      Function2 body = this.body;
      TypeIntrinsics.beforeCheckcastToFunctionOfArity(body, 2);
      return body.invoke(this.context, this);
   }
}
