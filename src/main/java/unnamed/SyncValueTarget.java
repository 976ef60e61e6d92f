package unnamed;

/**
 * A SyncTarget whose result value is also set by compare-and-set.
 */
public interface SyncValueTarget extends SyncTarget {
}
