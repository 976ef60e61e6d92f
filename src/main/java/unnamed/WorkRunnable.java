/*
 * Adapts a Kotlin task to Runnable: it invokes the task with its registration on whichever thread
 * runs it, and routes any failure to the registration.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Kind 22: runs a worker-host task on the executor with its registration.
 */
public final class WorkRunnable implements Runnable {
    public final Registration work;
    public final int kind;
    public final Function1 task;

    public WorkRunnable(Registration work, int kind, Function1 task) {
        this.work = work;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        // The task answers through the registration (launch); if it throws, the fallback runs
        // unless the registration was settled already.
        try {
            // Every Throwable is caught, errors included, so nothing the task throws ever reaches
            // the executor thread.
            task.invoke(work);
        } catch (Throwable failure) {
            work.finish(work.release, new NoOp(0));
        }
    }
}
