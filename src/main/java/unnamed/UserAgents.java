/*
 * Builds the agent from two regex captures of the input, the Chrome version and the WebKit
 * version, plus fixed text from config; nothing else of the input is kept.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Derives the desktop Chrome user agent the public pages are opened with from the WebView's own
 * one: same Chrome and WebKit versions, desktop Linux platform, no "wv"/"Mobile" tokens.
 */
public final class UserAgents {
    private UserAgents() {}

    public static final UserAgentConfig config = new UserAgentConfig("X11; Linux x86_64", "537.36");

    /**
     * Requires four dotted numeric parts after Chrome/, and find takes the first match.
     */
    private static final Pattern CHROME = Pattern.compile("Chrome/([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+)");
    /**
     * Accepts two or more dotted parts, such as 537.36.
     */
    private static final Pattern WEBKIT = Pattern.compile("AppleWebKit/([0-9]+(?:\\.[0-9]+)+)");

    /**
     * For example "... AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/120.0.6099.230
     * Mobile Safari/537.36" gives "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like
     * Gecko) Chrome/120.0.6099.230 Safari/537.36". Null when the agent names no four-part Chrome
     * version.
     */
    public static String desktopVariant(String userAgent) {
        if (userAgent == null) {
            return null;
        }
        Matcher chrome = CHROME.matcher(userAgent);
        if (!chrome.find()) {
            return null;
        }
        Matcher webKit = WEBKIT.matcher(userAgent);
        // With no AppleWebKit token, the config's default is used; either way the same value fills
        // both the AppleWebKit and the Safari tokens.
        String engine = webKit.find() ? webKit.group(1) : config.defaultWebKitVersion;
        return "Mozilla/5.0 (" + config.platform + ") AppleWebKit/" + engine
            + " (KHTML, like Gecko) Chrome/" + chrome.group(1) + " Safari/" + engine;
    }
}
