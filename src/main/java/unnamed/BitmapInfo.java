/*
 * Callers check hasNext before each next to step through the times at which one bitmap is
 * presented.
 */
package unnamed;

/** The presentation timestamps (in microseconds) at which one bitmap is shown, in order. */
public interface BitmapInfo {
    boolean hasNext();

    long next();
}
