/*
 * Adapts a Kotlin no-argument function to Runnable. target is carried alongside but run never
 * reads it, and the action's result is discarded.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * An action queued to run on a dispatch target. run() invokes the action once per call.
 */
public final class ScheduledTask implements Runnable {
    public final DispatchTarget target;
    public final Function0 action;

    public ScheduledTask(DispatchTarget target, Function0 action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void run() {
        action.invoke();
    }
}
