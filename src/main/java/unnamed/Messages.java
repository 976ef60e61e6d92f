/*
 * Static text helpers for building message strings.
 */
package unnamed;

import java.util.Locale;

/** Message texts: String.format in the root locale, and plain concatenation. */
public final class Messages {
    private Messages() {
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    public static String format(String template, Object... args) {
        // Locale.ROOT keeps numbers formatted the same on every device, whatever the user's
        // locale, for example never with a comma as the decimal separator.
        return String.format(Locale.ROOT, template, args);
    }
}
