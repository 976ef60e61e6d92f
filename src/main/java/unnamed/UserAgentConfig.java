/*
 * Holds a pair used by UserAgents: the platform text placed in parentheses and the WebKit version
 * used when the input has none.
 */
package unnamed;

/** The desktop platform a derived user agent names, and the engine tokens it keeps. */
public final class UserAgentConfig {
    public final String platform;
    public final String defaultWebKitVersion;

    public UserAgentConfig(String platform, String defaultWebKitVersion) {
        this.platform = platform;
        this.defaultWebKitVersion = defaultWebKitVersion;
    }
}
