/*
 * Turns a failed argument check into an unchecked IllegalArgumentException that carries the
 * caller's message.
 */
package unnamed;

/** Argument failures. */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    /** Throws IllegalArgumentException with message. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
