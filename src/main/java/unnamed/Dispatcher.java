/*
 * Posts Kotlin callbacks to one handler's thread, the main thread by default. Every task goes
 * through the handler's queue.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;

/**
 * Runs worker results on the main thread: the worker host's dispatcher, through which a
 * registration launches its answer (Registration.launch).
 */
public final class Dispatcher {
    public final Handler handler;
    /** The same handler, as the reference messages are posted through. */
    public final HandlerRef handlerRef;

    public Dispatcher(Handler handler) {
        this.handler = handler;
        this.handlerRef = new HandlerRef(handler);
    }

    public Dispatcher() {
        // Defaults to the main looper, so tasks run on the main thread.
        this(new Handler(Looper.getMainLooper()));
    }

    /** The handler runs from construction on, so there is nothing left to start. */
    public final void ensureStarted() {
    }

    public final void invoke(final Function0 task) {
        // Posted even when already on the handler's thread, so the task always runs after the
        // current message, unlike DeferredAction, which runs a command at once there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.invoke();
            }
        });
    }
}
