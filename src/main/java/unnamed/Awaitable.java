package unnamed;

/** Something a caller can wait on; a common marker for tasks. */
public interface Awaitable {
}
