/*
 * A checked, non-final exception; the second constructor keeps the underlying cause for chaining.
 */
package unnamed;

/** A failure after which the same work may be tried again. */
public class RetryableException extends Exception {
    public RetryableException(String message) {
        super(message);
    }

    public RetryableException(String message, Throwable cause) {
        super(message, cause);
    }
}
