/*
 * Wraps a stream in a DataInputStream and decodes 16- and 32-bit numbers byte by byte, so
 * byteOrder can change the order from one read to the next. Every read method adds the bytes it
 * consumes to position, which gives callers the current offset from the start of the stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Reads numbers from a stream in a chosen byte order (big-endian unless set) and counts the
 * bytes read in position.
 */
public class ByteOrderedInputStream extends InputStream {
    public final DataInputStream input;
    public int position;
    /**
     * Only readUnsignedShort, readShort, readInt and readUnsignedInt depend on this; single bytes
     * and byte arrays read the same in either order.
     */
    public ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    public ByteOrderedInputStream(InputStream in) {
        this.input = new DataInputStream(in);
        this.position = 0;
    }

    public ByteOrderedInputStream(byte[] bytes) {
        this(new ByteArrayInputStream(bytes));
    }

    @Override
    public int available() throws IOException {
        return input.available();
    }

    @Override
    public int read() throws IOException {
        position++;
        return input.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // An end-of-stream result of -1 is clamped to 0, so position never moves backwards.
        int read = input.read(b, off, len);
        position += Math.max(read, 0);
        return read;
    }

    public void readFully(byte[] b) throws IOException {
        position += b.length;
        input.readFully(b);
    }

    /** Skips exactly n bytes, or throws EOFException when the stream ends first. */
    public void skipFully(int n) throws IOException {
        int total = 0;
        while (total < n) {
            // skip may return 0 even though the stream has not ended, so a result of zero or less
            // falls back to reading one byte: -1 means EOF, and anything else counts as one
            // skipped byte.
            int skipped = (int) input.skip(n - total);
            if (skipped <= 0) {
                if (input.read() < 0) {
                    throw new EOFException("Reached EOF while skipping " + n + " bytes.");
                }
                skipped = 1;
            }
            total += skipped;
        }
        position += total;
    }

    public int readUnsignedByte() throws IOException {
        position++;
        return input.readUnsignedByte();
    }

    public int readUnsignedShort() throws IOException {
        position += 2;
        int b1 = input.read();
        int b2 = input.read();
        // read returns 0..255 or -1, so the OR of the two results is negative only when either
        // read hit the end.
        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        // For the bytes 0x01 then 0x02, big-endian gives 258 and little-endian gives 513.
        return byteOrder == ByteOrder.LITTLE_ENDIAN ? (b2 << 8) + b1 : (b1 << 8) + b2;
    }

    public short readShort() throws IOException {
        // Narrowing keeps the sign: 0xFFFE (65534) becomes -2.
        return (short) readUnsignedShort();
    }

    public int readInt() throws IOException {
        position += 4;
        int b1 = input.read();
        int b2 = input.read();
        int b3 = input.read();
        int b4 = input.read();
        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }
        return byteOrder == ByteOrder.LITTLE_ENDIAN
                ? (b4 << 24) + (b3 << 16) + (b2 << 8) + b1
                : (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
    }

    public long readUnsignedInt() throws IOException {
        // Masking the signed int gives back the unsigned value: the bytes FF FF FF FF read as -1,
        // then become 4294967295.
        return readInt() & 0xffffffffL;
    }
}
