/*
 * An immutable record of one AAC track's edit values, each set once by the constructor in
 * parameter order, with one check against a reported duration.
 */
package unnamed;

/**
 * The edit of an AAC track read from a file: its track id and timescale, the audio format
 * (sample rate, channels, bit depth, samples per frame), the natural sample count (encoderDelay
 * here), the audible and natural durations in microseconds (startOffset, endOffset) and the
 * padding samples at the end.
 */
public final class FormatInfo {
    public final long trackId;
    public final long timescale;
    public final int sampleRate;
    public final int channelCount;
    public final int bitDepth;
    public final int frameSize;
    public final long encoderDelay;
    public final long startOffset;
    /**
     * The value matchesDuration compares against, in microseconds.
     */
    public final long endOffset;
    public final int encoderPadding;

    public FormatInfo(long trackId, long timescale, int sampleRate, int channelCount, int bitDepth, int frameSize,
                      long encoderDelay, long startOffset, long endOffset, int encoderPadding) {
        this.trackId = trackId;
        this.timescale = timescale;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitDepth = bitDepth;
        this.frameSize = frameSize;
        this.encoderDelay = encoderDelay;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.encoderPadding = encoderPadding;
    }

    /** Whether a reported duration is this edit's natural duration. */
    public boolean matchesDuration(Long durationUs) {
        // Null never matches; the Long is unboxed and compared by value, so 2,000,000 matches an
        // endOffset of 2,000,000 whichever Long instance holds it.
        return durationUs != null && durationUs == endOffset;
    }
}
