/*
 * Exact char equality against one fixed char with no case folding; toString gives a form such as
 * CharMatcher.is('a').
 */
package unnamed;

/**
 * Matches one character.
 */
public final class SingleCharMatcher extends CharMatcher {
    public final char match;

    public SingleCharMatcher(char match) {
        this.match = match;
    }

    @Override
    public boolean matchesChar(char c) {
        return c == match;
    }

    @Override
    public String toString() {
        return "CharMatcher.is('" + match + "')";
    }
}
