package unnamed;

/**
 * Compare-and-set access to the waiter, listener and value fields of a future, as a helper class
 * implements it.
 */
public interface SyncBackend {
}
