package unnamed;

/**
 * Whether an original can be shared as it is: an MP4 with 8-bit 4:2:0 H.264 video in SDR and
 * square pixels, and either no audio or AAC-LC audio. Anything else needs a sharing preparation.
 */
public final class ShareCompatibility {
    /** MPEG-4 audio object type 2, AAC-LC. */
    public static final int AAC_LC = 2;

    public final boolean compatible;
    public final SourceShareInfo info;

    public ShareCompatibility(boolean compatible, SourceShareInfo info) {
        this.compatible = compatible;
        this.info = info;
    }

    public static ShareCompatibility evaluate(SourceShareInfo info) {
        boolean video = "mp4".equals(info.container) && "video/avc".equals(info.videoMime) && info.avc8Bit420
                && !info.hdr && info.squarePixels && info.width > 0 && info.height > 0;
        boolean audio = info.audioMime == null
                || ("audio/mp4a-latm".equals(info.audioMime)
                && (info.aacObjectType == null || info.aacObjectType == AAC_LC));
        return new ShareCompatibility(video && audio, info);
    }
}
