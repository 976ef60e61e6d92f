/*
 * Keeps a registry of known media containers, each with its extensions and MIME types, and settles
 * a source's identity against it. The static block fills CONTAINERS once, when the class loads.
 * lookupContainer finds a spec by name and containerForMime by MIME type. combine merges the
 * identity a device probe found with the one a resolver reported, then validates the result.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Source identity rules: the containers the host knows (with their extensions and MIME types)
 * and how the identity probed on the device is combined with the one a resolver reported.
 */
public class CleanupReference {
    /**
     * Keyed by container name. The LinkedHashMap keeps registration order, which is the order
     * containerForMime searches.
     */
    public static final Map CONTAINERS = new LinkedHashMap();

    static {
        register(new ContainerSpec("mp4", SetUtils.setOf(new String[]{"mp4", "m4v", "mov", "3gp", "3g2", "m4a"}),
                SetUtils.setOf(new String[]{"video/mp4", "audio/mp4", "video/quicktime", "video/3gpp", "video/3gpp2",
                        "video/x-m4v"})));
        register(new ContainerSpec("webm", SetUtils.setOf(new String[]{"webm"}),
                SetUtils.setOf(new String[]{"video/webm", "audio/webm"})));
        register(new ContainerSpec("matroska", SetUtils.setOf(new String[]{"mkv", "mka", "mk3d"}),
                SetUtils.setOf(new String[]{"video/x-matroska", "audio/x-matroska", "video/matroska"})));
        register(new ContainerSpec("mpegts", SetUtils.setOf(new String[]{"ts", "m2ts", "mts"}),
                SetUtils.setOf(new String[]{"video/mp2t", "video/mpeg"})));
    }

    protected CleanupReference() {
    }

    private static void register(ContainerSpec spec) {
        // A later spec with the same name replaces the earlier one under that key.
        CONTAINERS.put(spec.name, spec);
    }

    /** The spec of a known container name, or null for an unknown (or absent) one. */
    public static ContainerSpec lookupContainer(String container) {
        return container == null ? null : (ContainerSpec) CONTAINERS.get(container);
    }

    /** The known container a MIME type belongs to, or null. */
    public static ContainerSpec containerForMime(String mimeType) {
        // Linear scan over the specs; an unregistered or null MIME type gives null, while
        // "video/webm", for example, gives the webm spec.
        for (Object value : CONTAINERS.values()) {
            ContainerSpec spec = (ContainerSpec) value;
            if (spec.mimeTypes.contains(mimeType)) {
                return spec;
            }
        }
        return null;
    }

    /**
     * The identity a received artifact is stored with. An unknown side gives way to the other.
     * When both are known, the device probe decides the container and MIME type, the resolver
     * may supply the extension, and a resolver container other than the probed one is a
     * contradiction.
     */
    public static SourceIdentity combine(SourceIdentity probed, SourceIdentity reported) {
        if ("unknown".equals(reported.origin)) {
            return probed;
        }
        if ("unknown".equals(probed.origin)) {
            return reported;
        }
        // Only two non-null containers that disagree are refused; a null container on either side
        // is filled from the other side.
        if (probed.container != null && reported.container != null && !probed.container.equals(reported.container)) {
            throw new AssetException("asset_content_mismatch", "Artifact container/extension/MIME contradict each other",
                    false);
        }
        String extension = probed.extension != null ? probed.extension : reported.extension;
        // The MIME type and origin always come from the probe, while container, extension and
        // track kind fall back to the reported values when the probe has none.
        SourceIdentity combined = new SourceIdentity(probed.container != null ? probed.container : reported.container,
                extension, probed.mimeType, probed.origin, probed.trackKind != null ? probed.trackKind : reported.trackKind);
        // Only a merged identity is validated; the two early returns hand back one side unchanged.
        combined.validate();
        return combined;
    }
}
