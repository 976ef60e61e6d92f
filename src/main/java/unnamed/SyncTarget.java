package unnamed;

/**
 * A future (or its interruptible task) whose waiter and listener fields a SyncBackend updates.
 */
public interface SyncTarget {
}
