/*
 * Carries a host error code, its message and a retry flag as an unchecked exception. The message
 * is also stored in errorMessage and detail, so all three read the same text. The two-argument
 * constructor marks the error as not retryable.
 */
package unnamed;

/**
 * A host error as the channel reports it: a stable code, a message and whether a retry may
 * succeed. Unchecked, so it passes through the function interfaces the tasks run in.
 */
public class AssetException extends RuntimeException {
    public final String code;
    public final String message;
    public final String errorMessage;
    public final String detail;
    public final boolean retryable;

    /** Not retryable. */
    public AssetException(String code, String message) {
        this(code, message, false);
    }

    public AssetException(String code, String message, boolean retryable) {
        super(message);
        this.code = code;
        this.message = message;
        this.errorMessage = message;
        this.detail = message;
        this.retryable = retryable;
    }
}
