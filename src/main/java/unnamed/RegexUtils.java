/*
 * Static helpers for whole-string regex tests, case-insensitive host comparison and literal
 * replacement.
 */
package unnamed;

import java.util.regex.Pattern;

/** Regular expression and comparison helpers. */
public final class RegexUtils {
    private RegexUtils() {}

    /** True when the whole input matches the pattern. */
    public static boolean matches(String regex, String input) {
        // Compiles the pattern on every call, so repeated tests of the same pattern pay that cost
        // each time.
        return Pattern.compile(regex).matcher(input).matches();
    }

    /** Compares an authority with a host name, ignoring case; null equals only null. */
    public static boolean matchesHost(String authority, String host) {
        // "Example.COM" matches "example.com". A null authority matches only a null host, and a
        // non-null authority never matches null.
        return authority == null ? host == null : authority.equalsIgnoreCase(host);
    }

    /** Replaces every literal occurrence of target. */
    public static String replace(String text, String target, String replacement) {
        return StringEdits.replaceAll(text, target, replacement);
    }
}
