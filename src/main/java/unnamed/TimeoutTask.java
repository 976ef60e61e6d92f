/*
 * Wraps a Task so it can run on GlExecutor's thread as a plain Runnable.
 */
package unnamed;

/**
 * A posted or submitted step that someone may wait on or cancel. Kind 12 runs a GL task for
 * GlExecutor on its thread; a checked failure is rethrown unchecked so the waiting caller gets it
 * from the future.
 */
public final class TimeoutTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object target;

    public TimeoutTask(GlExecutor executor, int kind, Task task) {
        this.owner = executor;
        this.kind = kind;
        this.target = task;
    }

    @Override
    public final void run() {
        // Runtime exceptions pass through unchanged, and checked ones are wrapped so that the
        // original exception is the cause.
        try {
            ((Task) this.target).run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
