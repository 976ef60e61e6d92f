/*
 * Static throw helpers: every method throws and none returns normally, so callers use them where a
 * check fails. The coded forms throw AssetException; the plain forms throw
 * IllegalArgumentException or IllegalStateException.
 */
package unnamed;

/**
 * Raises failures. The coded forms throw a host error (kind 1 = retryable); the plain-message
 * forms throw the Kotlin requirement and state exceptions.
 */
public final class Failures {
    private Failures() {
    }

    public static void fail(int kind, String code, String message) {
        // For example, fail(1, "io_error", "x") throws a retryable AssetException, while any other
        // kind, such as 0 or 2, gives a non-retryable one.
        throw new AssetException(code, message, kind == 1);
    }

    /**
     * Same as fail: kind, code and message pass through unchanged.
     */
    public static void raise(int kind, String code, String message) {
        fail(kind, code, message);
    }

    public static void reject(int kind, String code, String message) {
        fail(kind, code, message);
    }

    /** A failed require(...). */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void invalid(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void invalidArgumentUnspecified() {
        throw new IllegalArgumentException("Failed requirement.");
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    /** Stored data that cannot be read: the given code, naming the stage that failed. */
    public static void storageFailure(String code, String stage) {
        // For example, storageFailure("io_error", "project") throws with the message "Stored
        // project unavailable", which is not retryable.
        throw new AssetException(code, "Stored " + stage + " unavailable", false);
    }

    /** A failed argument check with its message (IllegalArgumentException). */
    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
