/*
 * Unchecked IllegalStateException subtype whose constructors each pass the message and cause
 * straight to the superclass.
 */
package unnamed;

public final class TaskCompletionException extends IllegalStateException {
    public TaskCompletionException() {
        super();
    }

    public TaskCompletionException(String detailMessage) {
        super(detailMessage);
    }

    public TaskCompletionException(String message, Throwable cause) {
        super(message, cause);
    }
}
