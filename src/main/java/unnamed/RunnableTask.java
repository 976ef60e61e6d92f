/*
 * Adapts a Runnable to a SchedulerTask. The submission time and blocking flag go to the
 * superclass, and run delegates to the wrapped runnable.
 */
package unnamed;

public final class RunnableTask extends SchedulerTask {

    public final Runnable runnable;

    public RunnableTask(Runnable runnable, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        this.runnable.run();
    }

    @Override
    public final String toString() {
        // Produces text such as Task[Foo@<hex>, 100, Blocking], using the runnable's simple class
        // name and hex address.
        StringBuilder sb = new StringBuilder("Task[");
        Runnable runnable = this.runnable;
        sb.append(runnable.getClass().getSimpleName());
        sb.append('@');
        sb.append(DebugStrings.hexAddress(runnable));
        sb.append(", ");
        sb.append(this.submissionTime);
        sb.append(", ");
        sb.append(this.blocking ? "Blocking" : "Non-blocking");
        sb.append(']');
        return sb.toString();
    }
}
