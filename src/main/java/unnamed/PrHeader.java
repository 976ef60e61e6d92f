/*
 * Immutable value of nine timing fields passed straight through the constructor; only coversUs
 * computes anything, and it reads durationUs alone, not trimmedDurationUs or endUs.
 */
package unnamed;

/**
 * Timing header of one AAC presentation: the track and movie time scales, the durations before and
 * after trimming, the frame and sample totals, the encoder delay and the end time.
 */
public final class PrHeader {
    public final long timeScale;
    public final long timebase;
    public final long durationUs;
    public final long trimmedDurationUs;
    public final long sampleRate;
    public final int frameCount;
    /**
     * encoderDelay is an int count while totalSamples is a long; no relation between them is
     * enforced here.
     */
    public final int encoderDelay;
    public final long totalSamples;
    public final long endUs;

    public PrHeader(long timeScale, long timebase, long durationUs, long trimmedDurationUs, long sampleRate,
            int frameCount, int encoderDelay, long totalSamples, long endUs) {
        this.timeScale = timeScale;
        this.timebase = timebase;
        this.durationUs = durationUs;
        this.trimmedDurationUs = trimmedDurationUs;
        this.sampleRate = sampleRate;
        this.frameCount = frameCount;
        this.encoderDelay = encoderDelay;
        this.totalSamples = totalSamples;
        this.endUs = endUs;
    }

    /** Whether the position lies inside the presentation, from its start up to its duration. */
    public boolean coversUs(long positionUs) {
        // Both ends are inclusive: with durationUs 1000000, positions 0 and 1000000 are covered,
        // -1 and 1000001 are not.
        return positionUs >= 0 && positionUs <= durationUs;
    }
}
