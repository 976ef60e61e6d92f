/*
 * Wraps a sample stream so that it works across a time offset. Sample times read from the source
 * are converted to period time, and skip targets are converted to window time before they are
 * passed down; all other calls go straight through.
 */
package unnamed;

public final class TimeOffsetSampleStream implements SampleStream {

    public final SampleStream source;
    public final SuspendHost timeMapping;
    public final long offsetUs;

    @Override
    public boolean isReady() {
        return this.source.isReady();
    }

    @Override
    public int readData(ValueCell formatHolder, DecoderInputBuffer buffer, int readFlags) {
        // Results other than -4, and buffers that carry flag 4, are returned with their time
        // unchanged.
        int result = this.source.readData(formatHolder, buffer, readFlags);
        // Maps the sample time of a read buffer back through the offset.
        if (result == -4 && !buffer.hasFlags(4)) {
            buffer.timeUs = TimeShiftedSource.toPeriodTimeUs(
                buffer.timeUs,
                this.timeMapping,
                this.offsetUs
            );
        }
        return result;
    }

    public TimeOffsetSampleStream(SampleStream source, SuspendHost timeMapping, long offsetUs) {
        this.source = source;
        this.timeMapping = timeMapping;
        this.offsetUs = offsetUs;
    }

    @Override
    public int skipData(long timeUs) {
        // Works in the opposite direction to readData: the target arrives in the caller's time and
        // is moved into the source's time before skipping.
        long adjusted = TimeShiftedSource.toWindowTimeUs(
            timeUs,
            this.timeMapping,
            this.offsetUs
        );
        return this.source.skipData(adjusted);
    }

    @Override
    public int availableCount() {
        return this.source.availableCount();
    }

    @Override
    public void maybeThrowError() {
        this.source.maybeThrowError();
    }
}
