/*
 * Delegates entirely to UserAgents.desktopVariant, so a null agent or one without a Chrome version
 * yields null.
 */
package unnamed;

/** The user agent of the background extraction WebView: the desktop variant of the default one. */
public final class UserAgentRewriter {
    private UserAgentRewriter() {}

    public static String rewrite(String userAgent) {
        return UserAgents.desktopVariant(userAgent);
    }
}
