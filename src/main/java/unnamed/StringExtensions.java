/*
 * isBlank delegates to Strings.isBlank. removeSuffix strips one trailing suffix, so "clip.mp4"
 * with ".mp4" gives "clip", and an empty suffix returns the text whole.
 */
package unnamed;

public final class StringExtensions {
    private StringExtensions() {
    }

    public static boolean isBlank(String text) {
        return Strings.isBlank(text);
    }

    /** The text without the suffix when it ends with it, otherwise the text unchanged. */
    public static String removeSuffix(String text, String suffix) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }
}
