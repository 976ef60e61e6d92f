/*
 * An OutputStream that discards every byte while still rejecting a null array and out-of-range
 * offsets.
 */
package unnamed;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    @Override
    public void write(byte[] b, int off, int len) {
        if (b== null) {
            throw null;
        }
        // The range is checked even though nothing is written, so bad arguments still fail.
        Checks.checkRangeIndices(off, off+len, b.length);
    }

    @Override
    public void write(byte[] b) {
        if (b== null) {
            throw null;
        }
    }

    @Override
    public void write(int b) {
    }

    @Override
    public String toString() {
        return "ByteStreams.nullOutputStream()";
    }
}
