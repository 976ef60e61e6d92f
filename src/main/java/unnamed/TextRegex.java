/*
 * Compiles the pattern once and reuses it; each call builds a new Matcher, so calls never share
 * matcher state.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A compiled regular expression with whole-input matching and replacement. */
public final class TextRegex {
    public final Pattern nativePattern;

    public TextRegex(String pattern) {
        // Invalid syntax throws PatternSyntaxException here, at construction.
        this.nativePattern = Pattern.compile(pattern);
    }

    /** True when the whole input matches. */
    public boolean matches(String input) {
        return nativePattern.matcher(input).matches();
    }

    /** The match of the whole input, or null. */
    public RegexMatch match(String input) {
        Matcher matcher = nativePattern.matcher(input);
        // matches() runs before the Matcher is handed on, so RegexMatch gets a matcher that has
        // already matched the whole input.
        return matcher.matches() ? new RegexMatch(matcher, input) : null;
    }

    /** Replaces every match; replacement is taken literally. */
    public String replace(String input, String replacement) {
        // quoteReplacement escapes dollar signs and backslashes, so a replacement such as $1 is
        // inserted as the text $1, not as a group reference.
        return nativePattern.matcher(input).replaceAll(Matcher.quoteReplacement(replacement));
    }
}
