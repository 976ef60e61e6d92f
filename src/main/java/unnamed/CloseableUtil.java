/*
 * Closes a resource after an optional failure, attaching any close error to that failure instead
 * of letting it escape.
 */
package unnamed;

import java.io.Closeable;

public final class CloseableUtil {
    private CloseableUtil() {
    }

    /**
     * Closes the resource after a failure; a close error is attached to the original failure as
     * suppressed instead of replacing it. A null failure closes normally.
     */
    public static void closeFinally(Closeable resource, Throwable failure) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (Throwable closeError) {
            if (failure != null) {
                failure.addSuppressed(closeError);
            } else {
                // rethrow casts to an unchecked type variable so that a checked close error can
                // leave without a throws clause; its return type only lets callers write throw.
                throw rethrow(closeError);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
