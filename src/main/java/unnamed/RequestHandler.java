package unnamed;

public interface RequestHandler extends BufferPipe {
    /**
     * Failures surface as ShareException2.
     */
    BitmapBuffer openStream() throws DecoderException;

    void attach(DecoderInputBuffer decoderInputBuffer);
}
