/*
 * identityFromMime resolves a MIME type to a ContainerSpec through
 * CleanupReference.containerForMime and builds a SourceIdentity tagged device_probe.
 */
package unnamed;

/**
 * Maps a container MIME type reported for a file to the identity of that container.
 */
public final class MediaTypes {
    private MediaTypes() {}

    /**
     * The container's name, its first file extension and the MIME type, as probed on the device;
     * UNKNOWN when the MIME type is absent or names no known container.
     */
    public static SourceIdentity identityFromMime(String mimeType) {
        ContainerSpec spec = mimeType == null ? null : CleanupReference.containerForMime(mimeType);
        if (spec == null) {
            return SourceIdentity.UNKNOWN;
        }
        // The extension set must be non-empty; the first element its iterator yields is used.
        String extension = (String) spec.extensions.iterator().next();
        return new SourceIdentity(spec.name, extension, mimeType, "device_probe", null);
    }
}
