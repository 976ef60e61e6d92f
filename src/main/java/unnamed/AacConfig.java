/*
 * Immutable snapshot of one track's format. The boxed types let every field except hasDrm be null
 * when the extractor lacks that value. The constructor stores the codecSpecificData array it is
 * given as is, so the final field does not stop the array's bytes from changing.
 */
package unnamed;

/**
 * The AAC track of a source as the platform extractor reports it; each value is null when the
 * format does not have it. frameCount is the encoder padding in samples.
 */
public final class AacConfig {
    public final String mimeType;
    public final Integer sampleRate;
    public final Integer channelCount;
    public final Integer profile;
    public final Integer encoderDelay;
    public final Integer frameCount;
    public final Long durationUs;
    public final Long trackId;
    public final byte[] codecSpecificData;
    /**
     * A primitive, so unlike the other fields it can never be null.
     */
    public final boolean hasDrm;

    public AacConfig(String mimeType, Integer sampleRate, Integer channelCount, Integer profile, Integer encoderDelay,
                     Integer frameCount, Long durationUs, Long trackId, byte[] codecSpecificData, boolean hasDrm) {
        this.mimeType = mimeType;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
        this.encoderDelay = encoderDelay;
        this.frameCount = frameCount;
        this.durationUs = durationUs;
        this.trackId = trackId;
        this.codecSpecificData = codecSpecificData;
        this.hasDrm = hasDrm;
    }
}
