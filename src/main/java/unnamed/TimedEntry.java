/*
 * A base class whose timestamp is set once in the constructor and shared by all subclasses.
 */
package unnamed;

/** Something stamped with the time it happened (timestamp, in ms). */
public abstract class TimedEntry {
    public final long timestamp;

    protected TimedEntry(long timestamp) {
        this.timestamp = timestamp;
    }
}
