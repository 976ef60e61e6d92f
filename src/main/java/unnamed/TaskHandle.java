/*
 * A holder whose volatile target field is visible across threads and may be replaced.
 */
package unnamed;

/** Holds the object a posted task works on. */
public final class TaskHandle {
    public volatile Object target;

    public TaskHandle(Object target) {
        this.target = target;
    }
}
