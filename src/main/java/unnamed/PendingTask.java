/*
 * Task that only passes its priority to Task.
 */
package unnamed;

/** A task waiting to run; only a task of higher priority replaces it. */
public class PendingTask extends Task {
    public PendingTask(int priority) {
        super(priority);
    }
}
