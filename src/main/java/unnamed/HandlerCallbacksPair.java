/*
 * Pairs a Handler with its callbacks; pending starts false and is the only mutable field.
 */
package unnamed;

import android.os.Handler;

public final class HandlerCallbacksPair {

  public final Handler handler;
  public final HandlerCallbacks callbacks;

  public boolean pending;

  public HandlerCallbacksPair(Handler handler, HandlerCallbacks callbacks) {
    this.handler = handler;
    this.callbacks = callbacks;
  }
}
