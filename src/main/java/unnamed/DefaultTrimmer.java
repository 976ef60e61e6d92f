/*
 * A stateless singleton: matchesChar is false for every char, and toString names the matcher for
 * debug output.
 */
package unnamed;

/**
 * Matches no character (so nothing is trimmed).
 */
public final class DefaultTrimmer extends CharMatcher {
    public static final DefaultTrimmer INSTANCE = new DefaultTrimmer();

    @Override
    public boolean matchesChar(char c) {
        return false;
    }

    @Override
    public String toString() {
        return "CharMatcher.none()";
    }
}
