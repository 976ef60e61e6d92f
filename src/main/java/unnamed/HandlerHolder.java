package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;

/**
 * A dispatcher that posts blocks to a Handler. With immediate set, a block dispatched from the
 * handler's own thread runs at once instead of being posted.
 */
public final class HandlerHolder extends CoroutineDispatcher {
    public final Handler handler;
    public final boolean immediate;

    public HandlerHolder(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        if (!handler.post(runnable)) {
            throw new IllegalStateException("The task was rejected, the handler underlying the dispatcher '" + this + "' was closed");
        }
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return !immediate || Looper.myLooper() != handler.getLooper();
    }

    @Override
    public String toString() {
        return immediate ? handler + ".immediate" : handler.toString();
    }
}
