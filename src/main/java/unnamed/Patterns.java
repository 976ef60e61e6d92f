/*
 * Static helpers for whole-string regex matching and joining five strings.
 */
package unnamed;

import java.util.regex.Pattern;

/** Regular expression and string helpers. */
public final class Patterns {
    private Patterns() {}

    /** True when the whole input matches the pattern. */
    public static boolean matches(String regex, String input) {
        // The pattern is compiled on every call, and matches needs the whole input, so "a" does
        // not match "ab".
        return Pattern.compile(regex).matcher(input).matches();
    }

    public static String concat(String a, String b, String c, String d, String e) {
        // A null argument appears as "null" in the result.
        return a + b + c + d + e;
    }
}
