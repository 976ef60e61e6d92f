/*
 * Defines the per-track sink an extractor feeds; the size and offset given to sampleMetadata point
 * back into bytes already passed through sampleData, so data must come before its metadata.
 */
package unnamed;

/**
 * Receives one track's output from an extractor: its format, then sample bytes, then for each
 * sample its metadata (time, flags (1 = key frame), size, and the offset of its end before the
 * latest sample data).
 */
public interface TrackOutput {
    void format(AudioSource format);

    /** Takes length bytes from data. */
    void sampleData(AtomReader data, int length);

    void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);
}
