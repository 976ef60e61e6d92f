/*
 * A task holding the Throwable it failed with, which must not be null.
 */
package unnamed;

public final class FailedTask extends Task {
    public final Throwable cause;

    public FailedTask(Throwable th) {
        super(Integer.MAX_VALUE);
        // Calling getClass throws on a null cause, so no task is built without one.
        th.getClass();
        this.cause = th;
    }
}
