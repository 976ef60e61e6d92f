/*
 * Wraps String.replace for literal, non-regex replacement.
 */
package unnamed;

/** Plain string edits. */
public final class StringEdits {
    private StringEdits() {}

    /** Replaces every occurrence of target (literal); an empty target leaves the text as it is. */
    public static String replaceAll(String text, String target, String replacement) {
        // String.replace with an empty target would insert the replacement around every character,
        // turning "ab" with "-" into "-a-b-".
        if (target.isEmpty()) {
            return text;
        }
        return text.replace(target, replacement);
    }
}
