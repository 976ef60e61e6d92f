/*
 * Immutable wrapper for one index; no range is checked.
 */
package unnamed;

/** Which pool (by index) allocations come from. */
public final class PoolIndex {
    public final int index;

    public PoolIndex(int index) {
        this.index = index;
    }
}
