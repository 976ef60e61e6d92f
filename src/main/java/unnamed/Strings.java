/*
 * Returns false at the first character that Character.isWhitespace rejects; an empty string skips
 * the loop and counts as blank.
 */
package unnamed;

public final class Strings {
    private Strings() {
    }

    /** True for an empty string or one of whitespace only (Kotlin's isBlank). */
    public static boolean isBlank(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
