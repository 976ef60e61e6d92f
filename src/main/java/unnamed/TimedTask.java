/*
 * An abstract task that holds mutable start and end times, with run left for subclasses to
 * implement.
 */
package unnamed;

public abstract class TimedTask {
    public long startUs;
    public long endUs;

    public abstract void run();
}
