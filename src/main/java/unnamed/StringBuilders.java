/*
 * Builds a StringBuilder from five strings in order and returns it still mutable, so callers can
 * append more before calling toString.
 */
package unnamed;

public final class StringBuilders {
    private StringBuilders() {
    }

    /** A builder holding the five parts in order, for toString to continue. */
    public static StringBuilder of(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }
}
