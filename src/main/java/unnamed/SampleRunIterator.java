/*
 * Walks a table of sample offsets in step with a table of runs, giving one offset per advance and
 * updating the run description whenever the next run's first index is reached.
 */
package unnamed;

public final class SampleRunIterator {
    public final AtomReader runReader;
    public final AtomReader offsetReader;
    public final boolean largeOffsets;
    public final int sampleCount;
    public long sampleOffset;
    public int sampleIndex;
    public int runsRemaining;
    public int runDescription;
    public int nextRunBoundary;

    /**
     * Both readers skip a 12-byte header to reach their entry counts, and the first run entry must
     * start at index 1. sampleIndex starts at -1 and nextRunBoundary at 0, so the first advance
     * reads the first run's description.
     */
    public SampleRunIterator(AtomReader runReader, AtomReader offsetReader, boolean largeOffsets) throws ParserException {
        this.runReader = runReader;
        this.offsetReader = offsetReader;
        this.largeOffsets = largeOffsets;
        offsetReader.setPosition(12);
        this.sampleCount = offsetReader.readUnsignedIntToInt();
        runReader.setPosition(12);
        this.runsRemaining = runReader.readUnsignedIntToInt();
        ProfileCodec.requireCondition("first_chunk must be 1", runReader.readInt() == 1);
        this.sampleIndex = -1;
    }

    /**
     * Returns false once sampleIndex reaches sampleCount. Offsets are read as 8 bytes when
     * largeOffsets is set and as 4 bytes otherwise.
     */
    public final boolean advance() {
        int i = this.sampleIndex + 1;
        this.sampleIndex = i;
        if (i != this.sampleCount) {
            boolean largeOffsets = this.largeOffsets;
            AtomReader atomReader = this.offsetReader;
            long offset = largeOffsets ? atomReader.readUnsignedLongToLong() : atomReader.readUnsignedInt();
            this.sampleOffset = offset;
            // At a boundary it reads the run's description, skips the entry's 4-byte third field,
            // then reads the next run's 1-based start minus 1; a next start of 4 gives boundary 3.
            // After the last run the boundary becomes -1, which no index matches.
            if (this.sampleIndex == this.nextRunBoundary) {
                AtomReader atomReader2 = this.runReader;
                this.runDescription = atomReader2.readUnsignedIntToInt();
                atomReader2.skipBytes(4);
                int remaining = this.runsRemaining - 1;
                this.runsRemaining = remaining;
                if (remaining > 0) {
                    this.nextRunBoundary = atomReader2.readUnsignedIntToInt() - 1;
                } else {
                    this.nextRunBoundary = -1;
                }
            }
            return true;
        }
        return false;
    }
}
