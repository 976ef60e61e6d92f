/*
 * An unchecked exception that carries a failure code, a retryable flag and optional handoff
 * details; the first constructor applies a defaults bitmask, the second takes every field as
 * given.
 */
package unnamed;

/**
 * A source handoff failure: code, message, retryable, and optionally the handoff state reached and
 * a reason. defaults marks the parameters left at their default (4 retryable=false, 8 no handoff
 * state, 16 no reason).
 */
public final class ErrorInfo extends RuntimeException {
    public final String code;
    public final boolean retryable;
    public final String handoffState;
    public final String reason;

    public ErrorInfo(String code, String message, boolean retryable, String handoffState, int defaults) {
        super(message);
        this.code = code;
        // Bit 4 forces retryable to false whatever was passed; e.g. defaults 4 with retryable true
        // gives false, defaults 0 keeps true.
        this.retryable = (defaults & 4) == 0 && retryable;
        // Bit 8 discards the given handoff state; this constructor always leaves reason null.
        this.handoffState = (defaults & 8) != 0 ? null : handoffState;
        this.reason = null;
    }

    public ErrorInfo(String code, String message, boolean retryable, String handoffState, String reason) {
        super(message);
        this.code = code;
        this.retryable = retryable;
        this.handoffState = handoffState;
        this.reason = reason;
    }

    /** Wraps any throwable as a non-retryable internal error; the message is cut to maxLength. */
    public static ErrorInfo from(Throwable error, int maxLength) {
        // A throwable without a message is described by its class name instead.
        String message = String.valueOf(error.getMessage() != null ? error.getMessage() : error.getClass().getName());
        // Example: maxLength 5 and message "timeout" yields "timeo"; shorter messages are kept
        // whole.
        if (message.length() > maxLength) {
            message = message.substring(0, maxLength);
        }
        return new ErrorInfo("internal_error", message, false, null, (String) null);
    }
}
