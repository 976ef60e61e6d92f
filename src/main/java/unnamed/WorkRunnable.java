package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Kind 22: runs a worker-host task on the executor. The task gets the Function0 that settles its
 * work; a task that throws settles it by running the work's fallback.
 */
public final class WorkRunnable implements Runnable {
    public final PendingWork work;
    public final int kind;
    public final Function1 task;

    public WorkRunnable(PendingWork work, int kind, Function1 task) {
        this.work = work;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        Function0 settle = () -> {
            work.finish(new NoOp(0), new NoOp(0));
            return kotlin.Unit.INSTANCE;
        };
        try {
            task.invoke(settle);
        } catch (Throwable failure) {
            work.finish(work.fallback, new NoOp(0));
        }
    }
}
