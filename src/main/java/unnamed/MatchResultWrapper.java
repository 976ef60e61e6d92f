/*
 * Pairs a Matcher with the text it searched; getValue returns the whole current match, so the
 * matcher must have found a match first.
 */
package unnamed;

import java.util.regex.Matcher;

/** A regex match: the matcher that found it and the text it searched. */
public final class MatchResultWrapper {
    public final Matcher matcher;
    public final CharSequence input;

    public MatchResultWrapper(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public String getValue() {
        return matcher.group();
    }
}
