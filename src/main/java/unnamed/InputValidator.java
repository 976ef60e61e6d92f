package unnamed;

/** Argument checks of the auth calls' fields, failing with their argument error as Checks2 does. */
public final class InputValidator {
    private InputValidator() {
    }

    public static void check(boolean condition) {
        Checks2.validateArgument(condition);
    }
}
