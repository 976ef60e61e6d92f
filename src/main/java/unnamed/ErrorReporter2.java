package unnamed;

/**
 * Throws for a failed precondition (Kotlin's require): every method throws
 * IllegalArgumentException with the message. Callers write "throw null" after it only to end the
 * branch for the compiler.
 */
public final class ErrorReporter2 {
    private ErrorReporter2() {}

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportFailure(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void warn(String message) {
        throw new IllegalArgumentException(message);
    }
}
