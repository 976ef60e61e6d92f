package unnamed;

import java.util.Objects;

/**
 * Small runtime helpers in the style of the Kotlin intrinsics.
 */
public final class KotlinSupport {
    private KotlinSupport() {
    }

    /** Null-safe equality, as Kotlin's == does it. */
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** Attaches exception as suppressed to cause, unless they are the same throwable. */
    public static void addSuppressed(Throwable cause, Throwable exception) {
        if (cause != exception) {
            cause.addSuppressed(exception);
        }
    }
}
