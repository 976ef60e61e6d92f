/*
 * An output buffer that keeps a reference to the BaseDecoder it came from, so calling release
 * returns it to that decoder.
 */
package unnamed;

/**
 * A bitmap output buffer of a decoder; releasing it hands it back to that decoder for reuse.
 */
public final class BitmapOutputBuffer extends BitmapBuffer {
    public final BaseDecoder owner;

    public BitmapOutputBuffer(BaseDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
