package unnamed;

import java.util.regex.Pattern;

/** Checks for completed-export handles ("output-" and a lowercase UUID) and captions. */
public final class Handles {
    public static final Pattern OUTPUT_HANDLE = Pattern.compile("output-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

    private Handles() {
    }

    /** The handle itself when it has the output handle form; otherwise output_not_completed. */
    public static String normalize(String handle) {
        if (OUTPUT_HANDLE.matcher(handle).matches()) {
            return handle;
        }
        ErrorReporter.fail(0, "output_not_completed", "Invalid completed output handle");
        return null;
    }

    /** A caption: null (none) or a string of at most 2048 UTF-16 units; otherwise invalid_argument. */
    public static String check(Object caption) {
        if (caption == null) {
            return null;
        }
        if (caption instanceof String && ((String) caption).length() <= 2048) {
            return (String) caption;
        }
        ErrorReporter.fail(0, "invalid_argument", "Caption must be at most 2048 UTF-16 units");
        return null;
    }
}
