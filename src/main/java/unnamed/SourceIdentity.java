/*
 * Describes a media artifact by container, extension, MIME type, origin and an optional track
 * kind, with UNKNOWN as the fallback value. validate checks the format of each token and the rules
 * linking the fields. It fails with invalid_argument when the identity is malformed, and with
 * asset_content_mismatch when a known container's spec disagrees with the extension or MIME type.
 * Equality and hashing cover all five fields, and container, extension and trackKind may be null.
 */
package unnamed;

import java.util.Set;
import java.util.regex.Pattern;

public final class SourceIdentity {
    public static final SourceIdentity UNKNOWN = new SourceIdentity(null, null, "application/octet-stream", "unknown", null);

    public final String container;

    public final String extension;

    public final String mimeType;

    public final String origin;

    public final String trackKind;

    public SourceIdentity(String container, String extension, String mimeType, String origin, String trackKind) {
        // A null mimeType throws NullPointerException up front, and hashCode relies on it being
        // non-null.
        mimeType.getClass();
        this.container = container;
        this.extension = extension;
        this.mimeType = mimeType;
        this.origin = origin;
        this.trackKind = trackKind;
    }

    public final void validate() {
        // Any origin outside these three falls through to the invalid_argument failure at the end.
        Set origins = SetUtils.setOf("device_probe", "resolver_probe", "unknown");
        String originValue = this.origin;
        if (origins.contains(originValue)) {
            String containerToken = this.container;
            // A null container is allowed; otherwise it must match up to 64 lowercase letters,
            // digits, underscores, commas or hyphens, starting with a letter or digit.
            if (containerToken == null || Patterns.matches("[a-z0-9][a-z0-9_,-]{0,63}", containerToken)) {
                String extensionToken = this.extension;
                if (extensionToken == null || Patterns.matches("[a-z0-9]{1,16}", extensionToken)) {
                    // The MIME type must fully match a lowercase type/subtype pair, e.g.
                    // video/mp4.
                    Pattern pattern = Pattern.compile("[a-z0-9][a-z0-9.+-]{0,63}/[a-z0-9][a-z0-9.+-]{0,95}");
                    pattern.getClass();
                    String mime = this.mimeType;
                    mime.getClass();
                    // The unknown origin demands exactly the UNKNOWN shape. Separately, with no
                    // container there may be no extension and the MIME type must be
                    // application/octet-stream; e.g. container null with extension mp4 fails.
                    if (pattern.matcher(mime).matches()
                            && (!Equality.areEqual(originValue, "unknown") || containerToken == null && extensionToken == null && mime.equals("application/octet-stream"))
                            && (containerToken != null || extensionToken == null && mime.equals("application/octet-stream"))) {
                        // null is a member, so an absent track kind passes.
                        Set trackKinds = SetUtils.setOf(null, "video", "audio", "none");
                        String trackKindValue = this.trackKind;
                        if (trackKinds.contains(trackKindValue)) {
                            // When the lookup gives null, no container cross-check runs.
                            ContainerSpec spec = CleanupReference.lookupContainer(containerToken);
                            // A contradiction is an extension outside the spec's list, or a MIME
                            // type outside its list, unless trackKind is null and the MIME type is
                            // application/octet-stream.
                            if (spec != null && ((extensionToken != null && !spec.extensions.contains(extensionToken)) || (!spec.mimeTypes.contains(mime) && (trackKindValue != null || !mime.equals("application/octet-stream"))))) {
                                ErrorReporter.fail(0, "asset_content_mismatch", "Artifact container/extension/MIME contradict each other");
                            }
                            // Reaching this return means every format check passed, so the final
                            // invalid_argument call is reached only from a failed check.
                            return;
                        }
                    }
                }
            }
        }
        ErrorReporter.fail(0, "invalid_argument", "Invalid actual artifact identity");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SourceIdentity)) return false;
        SourceIdentity other = (SourceIdentity) obj;
        if (!Equality.areEqual(this.container, other.container)) return false;
        if (!Equality.areEqual(this.extension, other.extension)) return false;
        if (!Equality.areEqual(this.mimeType, other.mimeType)) return false;
        if (!Equality.areEqual(this.origin, other.origin)) return false;
        if (!Equality.areEqual(this.trackKind, other.trackKind)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier chain, using 0 for each nullable field that is null.
        int result = (this.container == null ? 0 : this.container.hashCode()) * 31;
        result = result + (this.extension == null ? 0 : this.extension.hashCode());
        result = result * 31 + this.mimeType.hashCode();
        result = result * 31 + this.origin.hashCode();
        result = result * 31 + (this.trackKind == null ? 0 : this.trackKind.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SourceIdentity(container=").append(this.container).append(", extension=").append(this.extension).append(", mimeType=").append(this.mimeType).append(", origin=").append(this.origin).append(", trackKind=").append(this.trackKind).append(")");
        return sb.toString();
    }
}
