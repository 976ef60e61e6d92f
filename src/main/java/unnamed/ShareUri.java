/*
 * Checks a content URI's parts and extracts its share id, reporting asset_unavailable and
 * returning null on any mismatch.
 */
package unnamed;

import java.util.Objects;

public abstract class ShareUri {

    public static final kotlin.text.Regex sharePattern = new kotlin.text.Regex("share-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");

    // Accepts only content://<authority>/share/<id> with no query or fragment.
    public static final String parseShareId(String scheme, String host, String authority,
                                            String path, String query, String fragment) {
        final String shareId = path != null ? StringUtils.substringAfter(path, "/share/") : null;
        if (Objects.equals(scheme, "content") && Objects.equals(host, authority) && query == null && fragment == null &&
                shareId != null && Objects.equals(path, "/share/".concat(shareId)) && sharePattern.matches(shareId)) {
            return shareId;
        }
        ErrorReporter.report(0, "asset_unavailable", "Invalid sharing URI");
        return null;
    }
}
