// Stand-in for media3's Decoder interface (the codec renderers' decoder contract), which no registry serves.
package unnamed;

public interface Decoder {
    /** A free input buffer to fill, or null when none is free. */
    DecoderInputBuffer dequeueInputBuffer() throws DecoderException;

    void queueInputBuffer(DecoderInputBuffer inputBuffer) throws DecoderException;

    /** The next decoded output, or null when none is ready. */
    ReusableBuffer dequeueOutputBuffer() throws DecoderException;

    void setOutputStartTimeUs(long outputStartTimeUs);

    void flush();

    void release();
}
