/*
 * Wraps a stream that supports mark/reset, or a byte array, and marks the start with an unlimited
 * read limit. skipTo can then reach any absolute position by rewinding to that mark and skipping
 * forward.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableByteOrderedStream extends ByteOrderedInputStream {
    public SeekableByteOrderedStream(InputStream stream) {
        super(stream);
        // Backward seeks depend on reset, so a stream without mark support is refused.
        if (!stream.markSupported()) {
            String msg = "Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset";
            ArgumentErrorReporter.fail(msg);
            throw null;
        }
        this.input.mark(Integer.MAX_VALUE);
    }

    // Seeking backwards rewinds to the start mark and skips forward from there.
    public final void skipTo(long position) throws IOException {
        int current = this.position;
        // At position 10, skipTo(4) resets and skips 4 bytes. At position 4, skipTo(10) skips 6
        // bytes from where it is.
        long dist = current > position ? position : position - current;
        if (current > position) {
            this.position = 0;
            this.input.reset();
        }
        skipFully((int) dist);
    }

    public SeekableByteOrderedStream(byte[] bytes) {
        super(bytes);
        this.input.mark(Integer.MAX_VALUE);
    }
}
