/*
 * Wraps a Handler so callers can queue Runnables onto the thread of that handler's looper.
 */
package unnamed;

import android.os.Handler;

/** Runs work on the thread of a looper, through its handler. */
public final class LooperHost {
    public final Handler handler;

    public LooperHost(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        // False when the runnable could not be queued, for example because the looper is quitting.
        return handler.post(runnable);
    }
}
