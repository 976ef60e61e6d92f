/*
 * Wraps a SampleStream so that its reads, skips and readiness follow the state of a
 * ClippingMediaPeriod. Nothing is read while the period keeps its initial discontinuity. Format
 * results go through trimGaplessPadding with the period's startUs and endUs. A sample at or after
 * endUs is turned into one end-of-stream result, and the sentEndOfStream latch keeps every later
 * read from reaching the wrapped stream.
 */
package unnamed;

public final class ClippedSampleStream implements SampleStream {
    public boolean sentEndOfStream;

    public final ClippingMediaPeriod period;

    public final SampleStream sampleStream;

    public final boolean alternateFlags;

    public ClippedSampleStream(ClippingMediaPeriod period, SampleStream sampleStream, boolean alternateFlags) {
        this.period = period;
        this.sampleStream = sampleStream;
        this.alternateFlags = alternateFlags;
    }

    @Override
    public final boolean isReady() {
        return !this.period.shouldKeepInitialDiscontinuity() && this.sampleStream.isReady();
    }

    @Override
    public final int getFlags() {
        // Flag bit 1 is added whenever the period's endUs is not Long.MIN_VALUE.
        int flags = this.sampleStream.getFlags();
        if (this.period.endUs != Long.MIN_VALUE) {
            flags |= 1;
        }
        if (this.alternateFlags) {
            // Clears bit 2 and sets bit 4, so wrapped flags 3 become (3 & ~2) | 4 = 5.
            return flags & ~2 | 4;
        }
        return flags;
    }

    @Override
    public final void maybeThrowError() {
        this.sampleStream.maybeThrowError();
    }

    @Override
    public final int skipData(long j) {
        if (this.period.shouldKeepInitialDiscontinuity()) {
            // Skips nothing while the initial discontinuity is kept, matching isReady returning
            // false.
            return -3;
        }
        return this.sampleStream.skipData(j);
    }

    @Override
    public final int readData(ValueCell formatHolder, DecoderInputBuffer buffer, int i) {
        ClippingMediaPeriod period = this.period;
        if (period.shouldKeepInitialDiscontinuity()) {
            return -3;
        }
        // When endUsMatchesPeriod is set, reads pass straight through, and only format results are
        // post-processed.
        if (period.endUsMatchesPeriod) {
            int result = this.sampleStream.readData(formatHolder, buffer, i);
            if (result == -5) {
                ClippingMediaPeriod.trimGaplessPadding(formatHolder, period.startUs, period.endUs);
                return -5;
            }
            return result;
        }
        // After the end has been latched, every read returns flags 4 and -4 without touching the
        // wrapped stream.
        if (this.sentEndOfStream) {
            buffer.flags = 4;
            return -4;
        }
        // Taken before the read, so the end check below uses the buffered position from before
        // this read.
        long bufferedPositionUs = period.getBufferedPositionUs();
        int result2 = this.sampleStream.readData(formatHolder, buffer, i);
        // The pending discontinuity position is reset by the first read that returns anything
        // other than -3.
        if (period.pendingInitialDiscontinuityPositionUs != -9223372036854775807L && result2 != -3) {
            period.pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
        }
        if (result2 == -5) {
            ClippingMediaPeriod.trimGaplessPadding(formatHolder, period.startUs, period.endUs);
            return -5;
        }
        long j = period.endUs;
        // Example: with endUs 5000000, a -4 sample at timeUs 5000000 is cleared and latched as the
        // end. A -3 result also ends the stream once the buffered position is Long.MIN_VALUE and
        // the buffer is not waiting for keys.
        if (j != Long.MIN_VALUE && ((result2 == -4 && buffer.timeUs >= j) || (result2 == -3 && bufferedPositionUs == Long.MIN_VALUE && !buffer.waitingForKeys))) {
            buffer.clear();
            buffer.flags = 4;
            this.sentEndOfStream = true;
            return -4;
        }
        return result2;
    }
}
