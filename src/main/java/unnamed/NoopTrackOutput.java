/*
 * format and metadata calls are ignored, but sampleData still skips length bytes, so the reader
 * moves past each sample as if it had been read.
 */
package unnamed;

/**
 * A track output that discards everything it is given (sample bytes are skipped).
 */
public final class NoopTrackOutput implements TrackOutput {
    @Override
    public void format(AudioSource format) {
    }

    @Override
    public void sampleData(AtomReader data, int length) {
        data.skipBytes(length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
    }
}
