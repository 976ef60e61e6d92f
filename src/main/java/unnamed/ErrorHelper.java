/*
 * Static throw helpers: each method always throws, either IllegalStateException or
 * NullPointerException with the given message, so a call never returns normally.
 */
package unnamed;

/** Throws the standard exceptions for failed configuration checks. */
public final class ErrorHelper {
    private ErrorHelper() {}

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void nullValue(String message) {
        throw new NullPointerException(message);
    }
}
