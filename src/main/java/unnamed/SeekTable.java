/*
 * Both arrays are stored as passed. Index i of one belongs with index i of the other, so they must
 * stay the same length.
 */
package unnamed;

/**
 * A seek table: parallel arrays of sample numbers and byte offsets (relative to the first frame).
 */
public final class SeekTable {
    public final long[] pointSampleNumbers;
    public final long[] pointOffsets;

    public SeekTable(long[] pointSampleNumbers, long[] pointOffsets) {
        this.pointSampleNumbers = pointSampleNumbers;
        this.pointOffsets = pointOffsets;
    }
}
