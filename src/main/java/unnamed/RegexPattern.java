/*
 * Compiles its regex once in the constructor, so an invalid pattern throws PatternSyntaxException
 * there. Inputs are tested as whole-string matches.
 */
package unnamed;

import java.util.regex.Pattern;

/** A compiled pattern that a whole string must match. */
public final class RegexPattern {
    public final Pattern pattern;

    public RegexPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public final boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }

    public final boolean isValid(String input) {
        // A null input is simply invalid, not an error. With regex a?b, "ab" is valid but "xab" is
        // not, since matches needs the whole string.
        return input != null && matches(input);
    }

    @Override
    public String toString() {
        return pattern.toString();
    }
}
