/*
 * Has a single method, so a lambda can implement it.
 */
package unnamed;

/** A task that can be run (execute) or dropped before it runs. */
public interface CancelableTask {
    void execute();
}
