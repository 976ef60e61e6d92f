/*
 * Empty Task used only as a wake-up post; its run has no effect.
 */
package unnamed;

/**
 * The task GlExecutor.enqueue posts: it does nothing itself, since RunTask runs the queued tasks
 * before it.
 */
public final class DrainTask extends Task {
    @Override
    public final void run() {
    }
}
