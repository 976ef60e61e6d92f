/*
 * Wraps a Matcher positioned on one match, together with the text it searched.
 */
package unnamed;

import java.util.regex.Matcher;

/** One match of a TextRegex in input; the matcher stays positioned on it. */
public final class RegexMatch {
    public final Matcher matcher;
    public final String input;

    public RegexMatch(Matcher matcher, String input) {
        this.matcher = matcher;
        this.input = input;
    }

    public GroupList groupValues() {
        // Each call builds a new GroupList from the shared matcher.
        return new GroupList(matcher);
    }
}
