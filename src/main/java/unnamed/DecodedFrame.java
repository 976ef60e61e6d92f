/*
 * An immutable record of one frame. The byte array is stored as passed, not copied, so its
 * contents stay shared with the producer.
 */
package unnamed;

/** One decoded source frame: its index in presentation order, its time and its YUV 4:2:0 bytes. */
public final class DecodedFrame {
    public final int index;
    public final long presentationTimeUs;
    public final byte[] data;

    public DecodedFrame(int index, long presentationTimeUs, byte[] data) {
        this.index = index;
        this.presentationTimeUs = presentationTimeUs;
        this.data = data;
    }
}
