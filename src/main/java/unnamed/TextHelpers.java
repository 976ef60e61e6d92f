/*
 * Static wrappers: builder joins five strings in order into a new StringBuilder, and the other two
 * forward to Strings and StringExtensions.
 */
package unnamed;

public final class TextHelpers {
    private TextHelpers() {
    }

    public static StringBuilder builder(String first, String second, String third, String fourth, String fifth) {
        // new StringBuilder(null) throws for a null first, while a null in any later position is
        // appended as the text null.
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static boolean isBlank(String text) {
        return Strings.isBlank(text);
    }

    public static String removeSuffix(String text, String suffix) {
        return StringExtensions.removeSuffix(text, suffix);
    }
}
