/*
 * BufferPipe that opens a bitmap buffer stream and takes decoder input buffers.
 */
package unnamed;

public interface RequestHandler extends BufferPipe {
    /**
     * Failures surface as BitmapDecoderException.
     */
    BitmapBuffer openStream() throws DecoderException;

    void attach(DecoderInputBuffer decoderInputBuffer);
}
