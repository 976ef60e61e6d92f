package unnamed;

public final class ClippedSampleStream implements SampleReader {
    public boolean sentEndOfStream;

    public final pi period;

    public final SampleReader sampleStream;

    public final boolean alternateFlags;

    public ClippedSampleStream(pi period, SampleReader sampleStream, boolean alternateFlags) {
        this.period = period;
        this.sampleStream = sampleStream;
        this.alternateFlags = alternateFlags;
    }

    @Override
    public final boolean isReady() {
        return !this.period.s() && this.sampleStream.isReady();
    }

    /**
     * Sets bit 1 when an end bound is present. With alternateFlags, bit 2 is then cleared and bit
     * 4 set.
     */
    @Override
    public final int getFlags() {
        int flags = this.sampleStream.getFlags();
        if (this.period.s != Long.MIN_VALUE) {
            flags |= 1;
        }
        if (this.alternateFlags) {
            return flags & ~2 | 4;
        }
        return flags;
    }

    @Override
    public final void throwIfFailed() {
        this.sampleStream.throwIfFailed();
    }

    @Override
    public final int skip(long j) {
        // Returns -3 and reads nothing while period.s() is true.
        if (this.period.s()) {
            return -3;
        }
        return this.sampleStream.skip(j);
    }

    @Override
    public final int read(ValueCell formatHolder, xq buffer, int i) {
        pi period = this.period;
        if (period.s()) {
            return -3;
        }
        // When period.u is set, samples pass through unclipped. Only -5 results get their format
        // adjusted.
        if (period.u) {
            int result = this.sampleStream.read(formatHolder, buffer, i);
            if (result == -5) {
                pi.i(formatHolder, period.r, period.s);
                return -5;
            }
            return result;
        }
        // Once end of stream has been sent, every later read repeats it.
        if (this.sentEndOfStream) {
            buffer.k = 4;
            return -4;
        }
        // Taken before the read, so the end check uses the pre-read value.
        long bufferedPositionUs = period.n();
        int result2 = this.sampleStream.read(formatHolder, buffer, i);
        if (period.q != -9223372036854775807L && result2 != -3) {
            period.q = -9223372036854775807L;
        }
        if (result2 == -5) {
            pi.i(formatHolder, period.r, period.s);
            return -5;
        }
        long j = period.s;
        // Forces end of stream in two cases: a read sample reaches the bound s, or nothing was
        // read while the buffered position was Long.MIN_VALUE and buffer.o is false.
        if (j != Long.MIN_VALUE && ((result2 == -4 && buffer.p >= j) || (result2 == -3 && bufferedPositionUs == Long.MIN_VALUE && !buffer.o))) {
            buffer.e();
            buffer.k = 4;
            this.sentEndOfStream = true;
            return -4;
        }
        return result2;
    }
}
