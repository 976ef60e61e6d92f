/*
 * An executor with no queue of its own. For each command, execute decides whether to run it at
 * once or post it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work for a composition controller on the main (application) thread: at once when already
 * there, otherwise posted to it. kind is kept for the callers that pass one.
 */
public final class DeferredAction implements Executor {
    public final int kind;
    public final CompositionController controller;

    public DeferredAction(int kind, CompositionController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void execute(Runnable command) {
        Looper main = Looper.getMainLooper();
        // On the main thread the command runs before execute returns, so it can run ahead of
        // commands posted earlier from other threads. On any other thread it waits its turn in the
        // main queue.
        if (Looper.myLooper() == main) {
            command.run();
        } else {
            // A new Handler is made for each call, but all of them use the main looper, so posted
            // commands run in the order they were posted.
            new Handler(main).post(command);
        }
    }
}
