/*
 * Posts fallback work to the main thread's looper, so it runs later there, even when invoked from
 * the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/** What a closed worker host does with new work: its fallback runs on the main thread. */
public final class ClosedHandler {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void invoke(Function0 fallback) {
        handler.post(fallback::invoke);
    }
}
