/*
 * write forwards to the stream and then advances position by length, so position is the total
 * number of bytes the stream has accepted.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** Bytes of muxed output go to an output stream; position counts the bytes written. */
public final class OutputStreamSink {
    public final OutputStream stream;
    public long position;

    public OutputStreamSink(OutputStream stream) {
        this.stream = stream;
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        stream.write(data, offset, length);
        // Advanced only after the stream accepts the bytes; if write throws, the count stays
        // unchanged.
        position += length;
    }

    public void close() throws IOException {
        stream.close();
    }
}
