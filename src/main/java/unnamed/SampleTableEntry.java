/*
 * Holds the extractor output passed through SourceSettings.copyOf together with the offsets array;
 * every variant value runs the same assignments.
 */
package unnamed;

public final class SampleTableEntry {
    public final SourceSettings sampleQueue;
    public final int[] sizes;

    public SampleTableEntry(ColorTransfer extractorOutput, int[] offsets, int variant) {
        switch (variant) {
            case 1:
                this.sampleQueue = SourceSettings.copyOf(extractorOutput);
                // The array is kept by reference, so later changes by the caller show through.
                this.sizes = offsets;
                return;
            case 2:
                this.sampleQueue = SourceSettings.copyOf(extractorOutput);
                this.sizes = offsets;
                return;
            default:
                this.sampleQueue = SourceSettings.copyOf(extractorOutput);
                this.sizes = offsets;
                return;
        }
    }
}
