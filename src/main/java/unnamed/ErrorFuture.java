/*
 * Coroutine that passes any job failure to AtomicHelper.reportUncaught and returns true, so the
 * failure counts as handled.
 */
package unnamed;

public class ErrorFuture extends BaseCoroutine {

   @Override
   public final boolean handleJobFailure(Throwable t) {
      AtomicHelper.reportUncaught(context, t);
      return true;
   }

   public ErrorFuture(JobContext coroutineContext, boolean startLazily) {
      super(coroutineContext, startLazily);
   }
}
