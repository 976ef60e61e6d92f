/*
 * Mutable running total of bytes read, updated in place by whoever holds it.
 */
package unnamed;

/** How many bytes a read has delivered so far. */
public final class ProgressCounter {
    public long bytesRead;

    public ProgressCounter() {
    }
}
