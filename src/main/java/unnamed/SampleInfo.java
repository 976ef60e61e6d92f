/*
 * Immutable per-sample record with no validation. flags is a bit set, so a key frame that also
 * ends the stream carries 1 | 4 = 5.
 */
package unnamed;

/**
 * The metadata of one sample written to a muxer: presentation time (microseconds), size in bytes
 * and flags (1 = key frame, 4 = end of stream).
 */
public final class SampleInfo {
    public final long presentationTimeUs;
    public final int size;
    public final int flags;

    public SampleInfo(long presentationTimeUs, int size, int flags) {
        this.presentationTimeUs = presentationTimeUs;
        this.size = size;
        this.flags = flags;
    }
}
