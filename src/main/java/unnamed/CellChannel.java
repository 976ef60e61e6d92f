/*
 * A single callback, keyed by the cell's index across all segments.
 */
package unnamed;

/**
 * The channel a segment's cells belong to: told when a receiver's cell (by global cell index) was
 * cancelled.
 */
public interface CellChannel {
    void onCellCancelled(long globalIndex);
}
