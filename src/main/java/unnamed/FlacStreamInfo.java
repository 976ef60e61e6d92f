/*
 * An immutable record of stream parameters; the constructor derives the two frame-header keys
 * once, so checks against a frame header can compare codes directly.
 */
package unnamed;

/**
 * What a FLAC STREAMINFO block says about the stream, as frame headers are checked against it:
 * block sizes, sample rate and its frame-header key, channels, the bits-per-sample key and the
 * total sample count (0 when unknown).
 */
public final class FlacStreamInfo {
    public final int minBlockSize;
    public final int maxBlockSize;
    public final int sampleRate;
    /**
     * For example, 44100 gives 9 and 11025 gives -1.
     */
    public final int sampleRateKey;
    public final int channels;
    public final int bitsPerSample;
    public final int bitsPerSampleKey;
    public final long totalSamples;

    public FlacStreamInfo(int minBlockSize, int maxBlockSize, int sampleRate, int channels, int bitsPerSample,
            long totalSamples) {
        this.minBlockSize = minBlockSize;
        this.maxBlockSize = maxBlockSize;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.totalSamples = totalSamples;
        // Both keys come from the same constructor arguments and every field is final, so a key
        // always agrees with its field.
        this.sampleRateKey = sampleRateKey(sampleRate);
        this.bitsPerSampleKey = bitsPerSampleKey(bitsPerSample);
    }

    /** The frame-header code of a sample rate; -1 when the rate has none. */
    static int sampleRateKey(int sampleRate) {
        // Unlisted rates, including 0 and negative values, fall to -1.
        switch (sampleRate) {
            case 88200: return 1;
            case 176400: return 2;
            case 192000: return 3;
            case 8000: return 4;
            case 16000: return 5;
            case 22050: return 6;
            case 24000: return 7;
            case 32000: return 8;
            case 44100: return 9;
            case 48000: return 10;
            case 96000: return 11;
            default: return -1;
        }
    }

    /** The frame-header code of a sample size; -1 when the size has none. */
    static int bitsPerSampleKey(int bitsPerSample) {
        // For example, 16 bits gives 4 and 32 bits gives -1; codes 3 and 7 are never returned.
        switch (bitsPerSample) {
            case 8: return 1;
            case 12: return 2;
            case 16: return 4;
            case 20: return 5;
            case 24: return 6;
            default: return -1;
        }
    }
}
