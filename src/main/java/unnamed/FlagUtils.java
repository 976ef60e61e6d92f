/*
 * Holds the start code for callers, plus a static test that recognizes T.35 metadata tracks by
 * their MIME type and the first bytes of their initialization data.
 */
package unnamed;

/**
 * NAL unit constants: the 4-byte Annex B start code.
 */
public final class FlagUtils {
    public static final byte[] NAL_START_CODE = new byte[] {0, 0, 0, 1};

    /** ITU-T T.35 header (country, provider, provider-oriented code) that opens HAGC metadata. */
    private static final byte[] HAGC_PAYLOAD_PREFIX = new byte[] {(byte) 0xB5, 0x00, (byte) 0x90, 0x00, 0x01};

    /**
     * Whether the format is an ITU-T T.35 metadata track carrying HAGC (gain control) metadata:
     * one of its initialization data entries starts with the HAGC T.35 prefix.
     */
    public static boolean matches(AudioSource format) {
        // The MIME type must match exactly, and a null list means no entry can carry the prefix.
        if (!"application/x-itut-t35".equals(format.sampleMimeType) || format.initializationData == null) {
            return false;
        }
        // Each entry is cast to byte[], so an entry of any other type throws ClassCastException.
        for (Object entry : format.initializationData) {
            byte[] data = (byte[]) entry;
            // Entries shorter than the five-byte prefix are skipped, a four-byte entry for
            // example, so the loop below never reads past the end.
            if (data.length < HAGC_PAYLOAD_PREFIX.length) {
                continue;
            }
            boolean prefixed = true;
            for (int i = 0; i < HAGC_PAYLOAD_PREFIX.length; i++) {
                if (data[i] != HAGC_PAYLOAD_PREFIX[i]) {
                    prefixed = false;
                    break;
                }
            }
            // The first matching entry decides, and later entries are not examined.
            if (prefixed) {
                return true;
            }
        }
        return false;
    }

    private FlagUtils() {}
}
