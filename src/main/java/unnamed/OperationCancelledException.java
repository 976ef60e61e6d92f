/*
 * Unchecked, so it passes up through callers without being declared; it carries only a message.
 */
package unnamed;

/** A sharing-cache step stopped because its operation was cancelled; passed on unchanged. */
public final class OperationCancelledException extends RuntimeException {
    public OperationCancelledException(String message) {
        super(message);
    }
}
