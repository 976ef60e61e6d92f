/*
 * Exposes a single value, a size in bytes, to whatever implements it.
 */
package unnamed;

/** Something with a size in bytes. */
public interface SizedEntry {
    long getSize();
}
