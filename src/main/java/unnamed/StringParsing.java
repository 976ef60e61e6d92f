/*
 * Parses an int by hand with a long accumulator, returning null instead of throwing for empty,
 * malformed or overflowing text.
 */
package unnamed;

/**
 * Lenient number parsing for system properties.
 */
public final class StringParsing {
    private StringParsing() {
    }

    /**
     * The decimal int in s (an optional leading '-' then digits only), or null when s is empty,
     * holds anything else, or does not fit in an int.
     */
    public static Integer parse(String s) {
        if (s.isEmpty()) {
            return null;
        }
        int start = s.charAt(0) == '-' ? 1 : 0;
        if (start == s.length()) {
            return null;
        }
        long value = 0L;
        for (int i = start; i < s.length(); i++) {
            // Character.digit also accepts non-ASCII decimal digits, while '+' and spaces give -1
            // and so return null.
            int digit = Character.digit(s.charAt(i), 10);
            if (digit < 0) {
                return null;
            }
            value = value * 10 + digit;
            // The bound is MAX + 1, so "-2147483648" survives the loop and fits once negated.
            // "2147483648" also passes this check but then fails the range check below.
            if (value > (long) Integer.MAX_VALUE + 1) {
                return null;
            }
        }
        value = start == 1 ? -value : value;
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return null;
        }
        return (int) value;
    }
}
