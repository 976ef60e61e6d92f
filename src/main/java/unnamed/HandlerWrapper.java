package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A handler on a looper that runs posted work; made from a context it uses the context's main
 * looper (kind says what it is for).
 */
public final class HandlerWrapper {
    public final Handler handler;
    public final Context context;
    public final int kind;

    public HandlerWrapper(Looper looper) {
        this.handler = new Handler(looper);
        this.context = null;
        this.kind = 0;
    }

    public HandlerWrapper(Context context, int kind) {
        this.context = context;
        this.kind = kind;
        this.handler = new Handler(context.getMainLooper());
    }

    public Looper getLooper() {
        return handler.getLooper();
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMs) {
        return handler.postDelayed(runnable, delayMs);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
