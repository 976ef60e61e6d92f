/*
 * Executor that runs tasks on a looper thread chosen by kind.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class LooperExecutor implements Executor {
   public final Object target;
   public final int kind;

   public LooperExecutor(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void execute(Runnable runnable) {
      int type = this.kind;
      Object o = this.target;
      switch (type) {
         // Kind 0 expects a Handler and always posts, even when called from that handler's thread.
         case 0:
            ((Handler) o).post(runnable);
            break;
         default:
            HandlerWrapper looper = ((PlaybackHandle) o).handlerWrapper;
            // Any other kind expects a PlaybackHandle and runs the task at once when already on
            // its looper, skipping the queue.
            if (looper.handler.getLooper() == Looper.myLooper()) {
               runnable.run();
            } else {
               looper.post(runnable);
            }
      }

   }
}
