/*
 * Records the result of writing an edit into an AAC file as an immutable value that computes
 * nothing. editDuration and naturalTicks are tick counts that mean time only with a timescale,
 * while the free box sizes, bytesWritten and mdatOffset are byte counts and positions.
 */
package unnamed;

/**
 * What writing an edit into an AAC presentation did: the timescales, sample count, edit and
 * natural durations in ticks, the padding, how much moov grew, the free box size before and after,
 * the bytes written and where mdat starts.
 */
public final class TrimmedOutput {
    public final long movieTimescale;
    public final long mediaTimescale;
    public final int sampleCount;
    public final long editDuration;
    public final long naturalTicks;
    /**
     * A count of samples.
     */
    public final int paddingSamples;
    public final int growth;
    public final long freeSizeBefore;
    public final long freeSizeAfter;
    public final int bytesWritten;
    public final long mdatOffset;

    public TrimmedOutput(long movieTimescale, long mediaTimescale, int sampleCount, long editDuration, long naturalTicks,
            int paddingSamples, int growth, long freeSizeBefore, long freeSizeAfter, int bytesWritten, long mdatOffset) {
        this.movieTimescale = movieTimescale;
        this.mediaTimescale = mediaTimescale;
        this.sampleCount = sampleCount;
        this.editDuration = editDuration;
        this.naturalTicks = naturalTicks;
        this.paddingSamples = paddingSamples;
        this.growth = growth;
        this.freeSizeBefore = freeSizeBefore;
        this.freeSizeAfter = freeSizeAfter;
        this.bytesWritten = bytesWritten;
        this.mdatOffset = mdatOffset;
    }
}
