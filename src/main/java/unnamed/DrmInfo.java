/*
 * Value type for one ad's DRM pair; both equality and the hash use scheme and licenseUri.
 */
package unnamed;

import java.util.Objects;

/**
 * The DRM settings of one ad in an ad group: the scheme and the license server address (both
 * null when the ad is not protected).
 */
public final class DrmInfo {
    public final String scheme;
    public final String licenseUri;

    public DrmInfo(String scheme, String licenseUri) {
        this.scheme = scheme;
        this.licenseUri = licenseUri;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DrmInfo)) {
            return false;
        }
        DrmInfo that = (DrmInfo) other;
        // Objects.equals lets two unprotected entries, with both fields null, compare equal.
        return Objects.equals(this.scheme, that.scheme) && Objects.equals(this.licenseUri, that.licenseUri);
    }

    @Override
    public final int hashCode() {
        // Objects.hash over the same two fields keeps the hash consistent with equals, nulls
        // included.
        return Objects.hash(this.scheme, this.licenseUri);
    }
}
