/*
 * An unchecked wrapper whose cause is the original exception, so callers need no throws clause.
 */
package unnamed;

/** Thrown by a task's getResult when the task failed; wraps the failure. */
public final class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Exception cause) {
        super(cause);
    }
}
