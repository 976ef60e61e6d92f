/*
 * Carries an optional presentation time alongside a message and cause. The static factories avoid
 * double wrapping by returning an existing TaskException unchanged.
 */
package unnamed;

/**
 * A failure while processing video frames, with the presentation time of the frame being
 * processed (-9223372036854775807 when unknown).
 */
public class TaskException extends Exception {
    public final long presentationTimeUs;

    public TaskException(String message) {
        this(message, null, -9223372036854775807L);
    }

    public TaskException(Throwable cause) {
        // The message is the cause's toString, so it holds the cause's class name and message; a
        // null cause gives a null message.
        this(cause == null ? null : cause.toString(), cause, -9223372036854775807L);
    }

    public TaskException(String message, Throwable cause, long presentationTimeUs) {
        super(message, cause);
        this.presentationTimeUs = presentationTimeUs;
    }

    /**
     * Returns the exception itself when it already is a TaskException, else wraps it.
     */
    public static TaskException create(Exception exception, long presentationTimeUs) {
        // An existing TaskException keeps its own time, so presentationTimeUs is ignored in that
        // case.
        if (exception instanceof TaskException) {
            return (TaskException) exception;
        }
        // A null exception yields a TaskException with no message and no cause, but with the given
        // time.
        return new TaskException(exception == null ? null : exception.toString(), exception, presentationTimeUs);
    }

    /**
     * Gives the same result as create, under another name.
     */
    public static TaskException fromException(Exception exception, long presentationTimeUs) {
        return create(exception, presentationTimeUs);
    }
}
