/*
 * An immutable description of one platform decoder found during a decoder query. The caller
 * supplies every flag; none is worked out here.
 */
package unnamed;

import android.media.MediaCodecInfo;

/**
 * A decoder that can decode a MIME type: its name, the MIME type asked for and the one it
 * declares, its platform info, and whether it is hardware, secure or supports tunneling.
 */
public final class DecoderInfo {
    public final String name;
    public final String mimeType;
    public final String codecMimeType;
    public final MediaCodecInfo.CodecCapabilities codecInfo;
    /**
     * The flags are stored as given and do not depend on each other, so nothing checks that
     * hardwareAccelerated and softwareOnly agree.
     */
    public final boolean hardwareAccelerated;
    public final boolean softwareOnly;
    public final boolean vendor;
    public final boolean secure;
    public final boolean tunneling;

    public DecoderInfo(String name, String mimeType, String codecMimeType, MediaCodecInfo.CodecCapabilities codecInfo,
                       boolean hardwareAccelerated, boolean softwareOnly, boolean vendor, boolean secure,
                       boolean tunneling) {
        this.name = name;
        this.mimeType = mimeType;
        this.codecMimeType = codecMimeType;
        this.codecInfo = codecInfo;
        this.hardwareAccelerated = hardwareAccelerated;
        this.softwareOnly = softwareOnly;
        this.vendor = vendor;
        this.secure = secure;
        this.tunneling = tunneling;
    }

    @Override
    public String toString() {
        return name;
    }
}
