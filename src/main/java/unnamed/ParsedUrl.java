/*
 * Immutable value holding a checked URL's parts, compared and hashed field by field.
 */
package unnamed;

import java.util.Objects;

/** A checked Douyin URL: the URL (canonical where built so), its lowercase host, raw path and video id if any. */
public final class ParsedUrl {
    public final String canonicalUrl;
    public final String host;
    public final String path;
    public final String videoId;

    public ParsedUrl(String canonicalUrl, String host, String path, String videoId) {
        this.canonicalUrl = canonicalUrl;
        this.host = host;
        this.path = path;
        this.videoId = videoId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ParsedUrl)) {
            return false;
        }
        ParsedUrl url = (ParsedUrl) other;
        // Objects.equals makes each field null-safe, so two URLs that both lack a video id compare
        // equal when the other fields match. The instanceof test also returns false for null.
        return Objects.equals(canonicalUrl, url.canonicalUrl) && Objects.equals(host, url.host)
            && Objects.equals(path, url.path) && Objects.equals(videoId, url.videoId);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, which keeps equal instances at equal hash
        // codes.
        return Objects.hash(canonicalUrl, host, path, videoId);
    }

    @Override
    public String toString() {
        return "ParsedUrl(canonicalUrl=" + canonicalUrl + ", host=" + host + ", path=" + path + ", videoId=" + videoId + ")";
    }
}
