package unnamed;

/** Argument checks of the auth calls' fields, failing with their argument error as AuthChecks does. */
public final class InputValidator {
    private InputValidator() {
    }

    /**
     * Delegates to AuthChecks.validateArgument, so both checks fail in the same way.
     */
    public static void check(boolean condition) {
        AuthChecks.validateArgument(condition);
    }
}
