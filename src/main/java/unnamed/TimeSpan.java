/*
 * An immutable start and end pair; nothing here checks that the start comes first.
 */
package unnamed;

/** A time window in wall-clock milliseconds. */
public final class TimeSpan {
    public final long startMs;
    public final long endMs;

    public TimeSpan(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
