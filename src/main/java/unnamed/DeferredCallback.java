/*
 * Holds a request, its owner bridge, listener, callback, failure details and a flag so that a
 * failure report can run later as a Kotlin Function0. Invoking it passes all seven values
 * unchanged to DistributionBridge.reportFailure.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class DeferredCallback implements Function0 {
   public final RequestData request;
   public final Callback callback;
   public final ResultCallback listener;
   public final Exception exception;
   public final String message;
   public final boolean flag;
   public final DistributionBridge owner;

   public DeferredCallback(RequestData request, DistributionBridge owner, ResultCallback listener, Callback callback, Exception exception, String message, boolean flag) {
      this.request = request;
      this.listener = listener;
      this.callback = callback;
      this.exception = exception;
      this.owner = owner;
      this.flag = flag;
      this.message = message;
   }

   @Override
   public final Object invoke() {
      DistributionBridge.reportFailure(this.request, this.owner, this.listener, this.callback, this.exception, this.message, this.flag);
      // Function0 must return a value, so the call made for its effect yields Unit.
      return kotlin.Unit.INSTANCE;
   }
}
