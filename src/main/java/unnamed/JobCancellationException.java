/*
 * Represents the cancellation of one particular job. The job is kept on the exception, and
 * equality is by message, job and cause. fillInStackTrace is overridden to record an empty trace
 * rather than walk the stack, so building one of these exceptions skips stack capture.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Cancellation exception that carries the cancelled job; no stack trace is captured.
 */
public final class JobCancellationException extends CancellationException {
    public final transient AbstractCoroutine job;

    /**
     * CancellationException offers no constructor that takes a cause, so the cause is attached
     * with initCause, and only when one is given.
     */
    public JobCancellationException(String message, Throwable cause, AbstractCoroutine job) {
        super(message);
        this.job = job;
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Two instances are equal when message, job and cause all match under
        // GainmapUtils.nullSafeEquals, which keeps equals consistent with hashCode below.
        return other == this ||
                other instanceof JobCancellationException &&
                        GainmapUtils.nullSafeEquals(((JobCancellationException) other).getMessage(), getMessage()) &&
                        GainmapUtils.nullSafeEquals(((JobCancellationException) other).job, job) &&
                        GainmapUtils.nullSafeEquals(((JobCancellationException) other).getCause(), getCause());
    }

    @Override
    public Throwable fillInStackTrace() {
        // The Throwable constructor calls this method too, so every instance ends up with an empty
        // stack trace.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public int hashCode() {
        int result = getMessage().hashCode();
        result = 31 * result + job.hashCode();
        final Throwable cause = getCause();
        result = 31 * result + (cause != null ? cause.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return super.toString() + "; job=" + job;
    }
}
