package unnamed;

/** Argument checks that fail with IllegalArgumentException, as Kotlin's require. */
public final class InputValidator {
    private InputValidator() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
