/*
 * A continuation that lets a SuspendHandler resume: when resumed, it stores the result, marks its
 * label, and calls the handler's execute again with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendHandlerContinuation extends ContinuationImpl {
   public final SuspendHandler owner;
   public SuspendHandlerContinuation(SuspendHandler owner, Continuation cont) {
      super(cont);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Stored before re-entering, so execute can read the resumed value from this continuation.
      this.result = result;
      int previousLabel = this.label;
      // Sets the sign bit and keeps the label below it; label 2 becomes Integer.MIN_VALUE + 2.
      this.label = previousLabel | Integer.MIN_VALUE;
      // Re-enters with a null argument and this same continuation; whatever execute returns,
      // including the suspended marker, is passed back unchanged.
      return this.owner.execute(null, this);
   }

   public Object result;
   public int label;
}
