/*
 * Unchecked exception signalling that a task completed twice; it keeps the underlying cause.
 */
package unnamed;

/** A task was completed a second time. */
public final class DuplicateCompletionException extends IllegalStateException {
    public DuplicateCompletionException(String message, Exception cause) {
        super(message, cause);
    }
}
