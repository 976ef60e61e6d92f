package unnamed;

public abstract class RestrictedContinuation extends ContinuationBase {
   public RestrictedContinuation(Continuation completion) {
      super(completion);
      // The completion must carry exactly the EmptyEntry instance; anything else fails during
      // construction.
      if (completion.getContext() != EmptyEntry.INSTANCE) {
         ErrorReporter2.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
         throw null;
      }
   }

   /**
    * Always EmptyEntry, whatever context the completion has.
    */
   @Override
   public final CoroutineContext getContext() {
      return EmptyEntry.INSTANCE;
   }
}
