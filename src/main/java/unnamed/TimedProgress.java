/*
 * Reports elapsed time to a caller that polls it, and runs the cancellation check first so a
 * cancelled task throws instead of returning.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The cancellation step of an export check: each invoke asks the task whether it was cancelled
 * (the task throws then) and returns the nanoseconds elapsed since startNanos.
 */
public final class TimedProgress implements Function0 {
    public final SourceChannelTask task;
    public final long startNanos;

    public TimedProgress(SourceChannelTask task, long startNanos) {
        this.task = task;
        this.startNanos = startNanos;
    }

    @Override
    public final Object invoke() {
        SourceChannelTask task = this.task;
        // With a null task the cancellation check is skipped, and invoke only reports elapsed
        // time.
        if (task != null) {
            task.invoke();
        }
        // Returns a boxed Long; System.nanoTime is monotonic and meaningful only as a difference
        // like this one.
        return Long.valueOf(System.nanoTime() - this.startNanos);
    }
}
