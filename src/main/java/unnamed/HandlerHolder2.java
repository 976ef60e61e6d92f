package unnamed;

import android.os.Handler;

/**
 * Pairs a Handler with its callbacks. pending is a mutable flag and starts false.
 */
public final class HandlerHolder2 {

  public final Handler handler;
  public final HandlerCallbacks callbacks;

  public boolean pending;

  public HandlerHolder2(Handler handler, HandlerCallbacks callbacks) {
    this.handler = handler;
    this.callbacks = callbacks;
  }
}
