/*
 * Both fields are non-final, so the submission time and blocking mode can change after
 * construction. Subclasses supply run.
 */
package unnamed;

/** A task for the coroutine scheduler: when it was submitted (ns) and whether it may block. */
public abstract class SchedulerTask implements Runnable {
    public long submissionTime;
    public boolean blocking;

    public SchedulerTask(long submissionTime, boolean blocking) {
        this.submissionTime = submissionTime;
        this.blocking = blocking;
    }
}
