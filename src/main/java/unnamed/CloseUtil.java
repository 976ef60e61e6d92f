/*
 * Closes a resource after a failure so that a close error never replaces the failure already being
 * thrown.
 */
package unnamed;

import java.io.Closeable;

/** Closes after a failure without hiding it. */
public final class CloseUtil {
    private CloseUtil() {}

    /** Closes; a close failure is added to cause as suppressed (or thrown when cause is null). */
    public static void closeFinally(Closeable closeable, Throwable cause) throws java.io.IOException {
        if (closeable == null) {
            return;
        }
        // With no earlier failure, a close error propagates unchanged.
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
