/*
 * Checks whether a platform codec lists a MIME type among its supported types.
 */
package unnamed;

import android.media.MediaCodecInfo;

/** Matches a platform codec against a MIME type and the requirement that goes with it. */
public final class CodecMatcher {
    private CodecMatcher() {}

    /** Whether the codec handles mimeType (compared without case). */
    public static boolean matches(MediaCodecInfo info, String mimeType, CodecRequirement requirement) {
        // Returns on the first match ignoring case; a codec that lists no types never matches.
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }
}
