/*
 * Value object pairing a landing page URL with a user agent, compared, hashed and printed by both
 * fields.
 */
package unnamed;

import java.util.Objects;

/** How the media URL must be requested: the landing page it came from and the user agent used. */
public final class RequestInfo {
    public final String landingPageUrl;
    public final String userAgent;

    public RequestInfo(String landingPageUrl, String userAgent) {
        this.landingPageUrl = landingPageUrl;
        this.userAgent = userAgent;
    }

    @Override
    public boolean equals(Object other) {
        // Null and objects of other types are never equal.
        if (!(other instanceof RequestInfo)) {
            return false;
        }
        RequestInfo info = (RequestInfo) other;
        // Objects.equals lets either field be null, and two nulls match.
        return Objects.equals(landingPageUrl, info.landingPageUrl) && Objects.equals(userAgent, info.userAgent);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal infos hash alike.
        return Objects.hash(landingPageUrl, userAgent);
    }

    @Override
    public String toString() {
        return "RequestInfo(landingPageUrl=" + landingPageUrl + ", userAgent=" + userAgent + ")";
    }
}
