package unnamed;

public interface RequestHandler extends BufferPipe {
    /**
     * Failures surface as ShareException2.
     */
    BitmapBuffer openStream() throws ShareException2;

    void attach(DecoderInputBuffer decoderInputBuffer);
}
