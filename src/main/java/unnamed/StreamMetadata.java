/*
 * Immutable stream facts; only getDurationUs derives a value, converting the sample count to
 * microseconds with integer division.
 */
package unnamed;

/**
 * Stream information of a lossless audio stream: sample rate, total samples and its seek table.
 */
public final class StreamMetadata {
    public final int sampleRate;
    public final long totalSamples;
    public final SeekTable seekTable;

    public StreamMetadata(int sampleRate, long totalSamples, SeekTable seekTable) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
        this.seekTable = seekTable;
    }

    /** The duration in microseconds, or -9223372036854775807L (unset) when the total is unknown. */
    public long getDurationUs() {
        // A total of 0 means the length is unknown. Multiplying before dividing keeps precision,
        // so 441000 samples at 44100 Hz give 10000000 us. A zero rate with a nonzero total throws
        // ArithmeticException.
        return totalSamples == 0 ? -9223372036854775807L : totalSamples * 1000000L / sampleRate;
    }
}
