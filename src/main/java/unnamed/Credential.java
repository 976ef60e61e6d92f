/*
 * Holds the base URL and client id, checks that the pair is one the app allows, and screens
 * authorization URLs against the base URL. Equality and hashing use both fields, so two instances
 * with the same strings count as equal map keys.
 */
package unnamed;

import java.net.URI;

/**
 * The auth host's configuration: the API base URL and the client id the app signs in as. The
 * loopback URL is for debug builds; the OAuth authorization URL must lie under the base URL.
 */
public final class Credential {
    public final String apiBaseUrl;
    public final String clientId;

    public Credential(String apiBaseUrl, String clientId) {
        this.apiBaseUrl = apiBaseUrl;
        this.clientId = clientId;
    }

    /**
     * The base URL must be the production API, or with allowLocal also the loopback API, and the
     * client id android_release or android_debug; otherwise auth_invalid_argument.
     */
    public final void validate(boolean allowLocal) {
        // The loopback URL counts only when allowLocal is true. Both comparisons are exact, so a
        // trailing slash or a change of case fails.
        boolean urlValid = apiBaseUrl.equals("https://api.service.example/v1") || allowLocal && apiBaseUrl.equals("http://127.0.0.1:8787/v1");
        // One combined check: a bad URL and a bad client id fail the same way.
        AuthChecks.validateArgument(urlValid && (clientId.equals("android_release") || clientId.equals("android_debug")));
    }

    /**
     * True for an authorization URL of at most 4096 characters, without blanks or control
     * characters, that parses and sits below apiBaseUrl.
     */
    public final boolean accepts(String url) {
        // Requiring apiBaseUrl plus a slash stops look-alike prefixes. For example, with a base
        // ending in /v1, a URL starting with /v10 is refused.
        if (url.isEmpty() || url.length() > 4096 || !url.startsWith(apiBaseUrl + "/")) {
            return false;
        }
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        try {
            // A URL that parses but carries a fragment is rejected as well.
            return new URI(url).getRawFragment() == null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Credential)) {
            return false;
        }
        Credential that = (Credential) other;
        return apiBaseUrl.equals(that.apiBaseUrl) && clientId.equals(that.clientId);
    }

    @Override
    public final int hashCode() {
        // Combines both string hashes, matching equals, which compares both fields.
        return apiBaseUrl.hashCode() * 31 + clientId.hashCode();
    }

    @Override
    public final String toString() {
        return "Credential(apiBaseUrl=" + apiBaseUrl + ", clientId=" + clientId + ")";
    }
}
