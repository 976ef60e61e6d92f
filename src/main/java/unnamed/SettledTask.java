/*
 * An always-complete result: get returns the stored value and listen hands the listener to the
 * executor at once, so the executor must not be null. EMPTY carries a null value.
 */
package unnamed;

import java.util.concurrent.Executor;

/** A task that has already completed: a listener runs at once, through the executor given. */
public final class SettledTask {
    public static final SettledTask EMPTY = new SettledTask(null);

    public final Object value;

    public SettledTask(Object value) {
        this.value = value;
    }

    public boolean isDone() {
        return true;
    }

    public Object get() {
        return value;
    }

    public void listen(Runnable listener, Executor executor) {
        executor.execute(listener);
    }
}
