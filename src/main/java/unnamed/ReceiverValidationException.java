/*
 * Unchecked exception that keeps a machine-readable code beside its message, so handlers can
 * branch on the code.
 */
package unnamed;

/** An internal source receiver validation request that was refused, with its error code. */
public final class ReceiverValidationException extends RuntimeException {
    public final String code;

    public ReceiverValidationException(String code, String message) {
        super(message);
        this.code = code;
    }
}
