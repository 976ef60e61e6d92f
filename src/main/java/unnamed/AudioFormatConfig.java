/*
 * Immutable bundle of the values an audio track is set up with; the constructor sets every field
 * once and derives or checks nothing.
 */
package unnamed;

/**
 * How an audio track is configured: encoding, sample rate, channel mask, buffer size in bytes,
 * and whether it is tunneled or offloaded.
 */
public final class AudioFormatConfig {
    public final int encoding;
    public final int sampleRate;
    public final int channelMask;
    public final int bufferSize;
    public final boolean isTunneling;
    public final boolean isOffload;

    /**
     * Parameters follow field order, and neighbouring ints of one type still compile if they are
     * swapped.
     */
    public AudioFormatConfig(int encoding, int sampleRate, int channelMask, int bufferSize, boolean isTunneling,
                             boolean isOffload) {
        this.encoding = encoding;
        this.sampleRate = sampleRate;
        this.channelMask = channelMask;
        this.bufferSize = bufferSize;
        this.isTunneling = isTunneling;
        this.isOffload = isOffload;
    }
}
