/*
 * evaluate combines one video test and one audio test over a SourceShareInfo. validate separately
 * throws AssetException for info that cannot be handled at all. isBaselineProfile and
 * parseAacConfig read raw codec configuration: an H.264 SPS and an AAC AudioSpecificConfig.
 */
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
        // Every video condition must hold; a zero or negative dimension fails even when container
        // and codec match.
        boolean video = "mp4".equals(info.container) && "video/avc".equals(info.videoMime) && info.avc8Bit420
                && !info.hdr && info.squarePixels && info.width > 0 && info.height > 0;
        // Having no audio track counts as compatible. An AAC track with an unknown (null) object
        // type also passes, while a known type other than 2, such as 5, fails.
        boolean audio = info.audioMime == null
                || ("audio/mp4a-latm".equals(info.audioMime)
                && (info.aacObjectType == null || info.aacObjectType == AAC_LC));
        return new ShareCompatibility(video && audio, info);
    }

    /**
     * Whether the H.264 SPS NAL unit sps (its header byte first) codes 8-bit 4:2:0 pictures:
     * Baseline, Main and Extended always do; the high profiles say so in their chroma format and
     * bit depths.
     */
    public static boolean isBaselineProfile(byte[] sps) {
        // Only chroma_format_idc 1 (4:2:0) with both bit-depth offsets 0 (8-bit) passes; for
        // example, a 4:2:2 SPS with chroma format 2 returns false.
        SpsParser parsed = SpsParser.parse(sps, 0, sps.length);
        return parsed.chromaFormatIdc == 1 && parsed.bitDepthLumaMinus8 == 0 && parsed.bitDepthChromaMinus8 == 0;
    }

    /** The sampling frequencies of the MPEG-4 audio sampling frequency indices 0 to 12. */
    private static final int[] AAC_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
            12000, 11025, 8000, 7350};

    /**
     * Reads an MPEG-4 AudioSpecificConfig (the csd-0 of an AAC track). With explicit SBR signalling
     * (object type 5, HE-AAC, or 29, HE-AAC v2) the output rate is the extension rate and the core
     * runs at the base rate; otherwise both are the base rate. Null when config is absent,
     * truncated or names no valid sampling frequency.
     */
    public static AacAudioConfig parseAacConfig(byte[] config) {
        // At least 13 bits are needed (5 for the object type, 4 for the frequency index, 4 for the
        // channels), hence the two-byte minimum.
        if (config == null || config.length < 2) {
            return null;
        }
        // Every RuntimeException from reading is turned into null, not only one from running out
        // of bits.
        try {
            // Example: bytes 0x12 0x10 give object type 2 (bits 00010), index 4 (44100 Hz) and
            // channel configuration 2; with no SBR, both rates are 44100.
            BitReader reader = new BitReader(config);
            int objectType = readAudioObjectType(reader);
            int coreSampleRate = readSamplingFrequency(reader);
            int channelConfiguration = reader.readBits(4);
            int sampleRate = coreSampleRate;
            // With explicit SBR, the extension frequency and then the core's object type follow
            // the channel configuration. The returned profile stays 5 or 29, not the core type.
            if (objectType == 5 || objectType == 29) {
                sampleRate = readSamplingFrequency(reader);
                // The object type of the core follows; ER BSAC (22) adds its channel configuration.
                if (readAudioObjectType(reader) == 22) {
                    reader.skipBits(4);
                }
            }
            // A reserved index in either position yields -1 and makes the whole config null; an
            // explicit frequency of 0 is rejected the same way.
            if (coreSampleRate <= 0 || sampleRate <= 0) {
                return null;
            }
            return new AacAudioConfig(objectType, coreSampleRate, sampleRate, channelConfiguration);
        } catch (RuntimeException e) {
            // Runs past the end of the config.
            return null;
        }
    }

    private static int readAudioObjectType(BitReader reader) {
        int objectType = reader.readBits(5);
        // Escape value 31 extends the type with six more bits offset by 32, so 31 followed by
        // 000001 gives 33.
        return objectType == 31 ? 32 + reader.readBits(6) : objectType;
    }

    /** The frequency an index gives (15: an explicit 24-bit frequency follows), or -1 for a reserved index. */
    private static int readSamplingFrequency(BitReader reader) {
        int index = reader.readBits(4);
        if (index == 15) {
            // The explicit 24-bit frequency is returned unchecked; only a non-positive result is
            // rejected by the caller.
            return reader.readBits(24);
        }
        // Indices 13 and 14 fall past the 13-entry table, so they give -1.
        return index < AAC_SAMPLE_RATES.length ? AAC_SAMPLE_RATES[index] : -1;
    }

    /**
     * Checks that info describes a video that can be shown: a size, a rotation of a whole quarter
     * turn, and with audio, a channel count. Fails with unsupported_feature otherwise.
     */
    public static void validate(SourceShareInfo info) {
        // The checks run in order and the first failure is thrown; a video with width 0 and
        // rotation 45 reports the dimensions.
        if (info.width <= 0 || info.height <= 0) {
            throw unsupported("video dimensions");
        }
        if (info.rotation != 0 && info.rotation != 90 && info.rotation != 180 && info.rotation != 270) {
            throw unsupported("quarter-turn video rotation");
        }
        // A channel count is needed only when there is an audio track; a null or non-positive
        // count then fails.
        if (info.audioMime != null && (info.channels == null || info.channels <= 0)) {
            throw unsupported("audio channel count");
        }
    }

    private static AssetException unsupported(String what) {
        // The message names the missing requirement, for example "Source sharing requires audio
        // channel count".
        return new AssetException("unsupported_feature", "Source sharing requires " + what, false);
    }

    /**
     * An AAC track's AudioSpecificConfig: profile is the audio object type (2 = AAC-LC), sampleRate
     * the output rate and coreSampleRate the rate of the AAC core (half the output with SBR).
     */
    public static final class AacAudioConfig {
        public final int profile;
        public final int coreSampleRate;
        /**
         * Equals coreSampleRate unless SBR was signalled; for example, 48000 over a 24000 core.
         */
        public final int sampleRate;
        public final int channelConfiguration;

        public AacAudioConfig(int profile, int coreSampleRate, int sampleRate, int channelConfiguration) {
            this.profile = profile;
            this.coreSampleRate = coreSampleRate;
            this.sampleRate = sampleRate;
            this.channelConfiguration = channelConfiguration;
        }
    }
}
