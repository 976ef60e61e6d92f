/*
 * Base for code run at a job's end: subclasses choose when they fire through isRetryable and react
 * through onFailure.
 */
package unnamed;

/**
 * A handler a job runs once it is done: onFailure gets the job's failure, or null when it completed
 * normally. isRetryable says whether it runs already when the job starts cancelling rather than
 * when it is done.
 */
public abstract class AbstractResultTask {
    public abstract boolean isRetryable();

    public abstract void onFailure(Throwable cause);
}
