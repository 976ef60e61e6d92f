/*
 * A checked exception that carries a string error code and a retryable flag alongside its message.
 */
package unnamed;

/** A target id that does not resolve to an installed component, with its error code. */
public final class ResolutionException extends Exception {
    public final String code;
    public final boolean retryable;

    public ResolutionException(String code, String message, boolean retryable) {
        super(message);
        this.code = code;
        this.retryable = retryable;
    }
}
