package unnamed;

/**
 * A party suspended on a channel or semaphore cell until it is resumed or cancelled.
 */
public interface SuspendedWaiter {
}
