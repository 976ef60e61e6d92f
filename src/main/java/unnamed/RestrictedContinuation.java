package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;

/**
 * Accepts only a completion whose context is EmptyCoroutineContext and always reports that empty
 * context as its own.
 */
public abstract class RestrictedContinuation extends BaseContinuationImpl {
   public RestrictedContinuation(Continuation completion) {
      super(completion);
      if (completion.getContext() != EmptyCoroutineContext.INSTANCE) {
         ArgumentErrorReporter.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
         // Reached only if fail returns; throwing null raises NullPointerException, so
         // construction still stops.
         throw null;
      }
   }

   @Override
   public final CoroutineContext getContext() {
      return EmptyCoroutineContext.INSTANCE;
   }
}
