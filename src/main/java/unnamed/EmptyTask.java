/*
 * Every empty task passes Integer.MIN_VALUE, the lowest int, to Task's constructor.
 */
package unnamed;

/** A task slot's content when no task is there; any task may take its place. */
public final class EmptyTask extends Task {
    public EmptyTask() {
        super(Integer.MIN_VALUE);
    }
}
