/*
 * Wraps a stream so a long read loop can be stopped between reads, and so the caller can read
 * bytesRead afterwards.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.functions.Function0;

/**
 * An input stream read while fingerprinting a file: before each read it runs the check (which
 * throws to cancel), and it counts the bytes read.
 */
public final class FingerprintInputStream extends FilterInputStream {
    public final Function0 check;
    public final int kind;
    /**
     * Counts only bytes actually returned; end of stream adds nothing.
     */
    public long bytesRead;

    public FingerprintInputStream(InputStream in, Function0 check, int kind) {
        super(in);
        this.check = check;
        this.kind = kind;
    }

    @Override
    public final int read() throws IOException {
        // Runs before the underlying read, so a check that throws stops the read before more bytes
        // are consumed.
        this.check.invoke();
        int value = super.read();
        if (value >= 0) {
            this.bytesRead++;
        }
        return value;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        this.check.invoke();
        // FilterInputStream.read(byte[]) routes here, so whole-array reads are checked and counted
        // too; a return of 0 or -1 leaves the count alone.
        int count = super.read(buffer, offset, length);
        if (count > 0) {
            this.bytesRead += count;
        }
        return count;
    }
}
