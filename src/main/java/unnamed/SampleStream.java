/*
 * Contract between a media period and its renderer for pulling one track's samples. The negative
 * readData results are fixed codes that callers branch on.
 */
package unnamed;


/**
 * The samples of one track of a media period, read in order. readData answers -5 when it put a
 * format into the holder, -4 when it filled the buffer, -3 when nothing was read.
 */
public interface SampleStream {
    boolean isReady();

    void maybeThrowError();

    int readData(ValueCell formatHolder, DecoderInputBuffer buffer, int readFlags);

    /** Skips to timeUs; returns the number of samples skipped. */
    int skipData(long timeUs);

    /** Stream flags (1 = it ends at a clipped position). */
    default int getFlags() {
        return 0;
    }

    /** The number of samples available to read now. */
    default int availableCount() {
        return 0;
    }
}
