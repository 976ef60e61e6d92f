/*
 * Reads big-endian fields of an MP4 box from the RandomAccessFile of an Mp4Parser source,
 * advancing position after each read. Every read goes through Mp4Checks.require, which enforces
 * that reads stay below the end offset held in startNanos, that the parser's running byte total
 * stays within budget, and that box types, version/flags and reserved bytes are valid. The same
 * class also times a DeadlineCall. The DeadlineCall constructor stamps the clock, and waitForCodec
 * compares the elapsed milliseconds with position.
 */
package unnamed;

import android.util.Log;

import java.io.RandomAccessFile;
import java.util.Set;

public final class BoxReader {
    public long position;
    public long startNanos;

    public final Object source;

    /**
     * Stores the current clock in startNanos, so with this constructor position serves as the
     * millisecond limit that waitForCodec checks.
     */
    public BoxReader(long position, DeadlineCall source) {
        this.position = position;
        this.source = source;
        this.startNanos = System.nanoTime();
    }

    public static int readVersion(BoxReader box, Set accepted) {
        // Accepts only the listed versions, with flags limited to the set built by
        // MediaExportSupport.singletonSet(0L).
        return box.readVersionAndFlags(accepted, MediaExportSupport.singletonSet(0L));
    }

    public void resetStartTime() {
        this.startNanos = System.nanoTime();
    }

    public long getRemaining() {
        // Bytes left before the end offset in startNanos; for example, position 100 and startNanos
        // 164 leave 64.
        return this.startNanos - this.position;
    }

    public byte[] readBytes(int size) {
        try {
            Mp4Parser parser = (Mp4Parser) this.source;
            RandomAccessFile file = parser.file;
            Set checks = Mp4Checks.KNOWN_CHECKS;
            // Both checks run before seeking, so a rejected read leaves position unchanged. The
            // budget counter on the parser is increased before it is compared with 2097152.
            // Readers sharing one parser therefore share one total.
            Mp4Checks.require("truncated", size >= 0 && ((long) size) <= getRemaining());
            Mp4Checks.require("byte_budget", (parser.bytesRead = Mp4Checks.checkedAdd(parser.bytesRead, (long) size)) <= 2097152L);
            // Seeks before every read, so the result does not depend on where the file pointer was
            // last left.
            file.seek(this.position);
            byte[] bytes = new byte[size];
            file.readFully(bytes);
            // Position advances only after readFully has filled the whole array.
            this.position = Mp4Checks.checkedAdd(this.position, (long) size);
            return bytes;
        } catch (Throwable thrown) {
            // I/O errors propagate unchanged without being declared
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes only when every byte up to the end offset has been read or skipped.
     */
    public void checkTrailingBytes() {
        Set checks = Mp4Checks.KNOWN_CHECKS;
        Mp4Checks.require("trailing_bytes", this.position == this.startNanos);
    }

    public int readVersionAndFlags(Set acceptedVersions, Set acceptedFlags) {
        // The 32-bit word holds the version in its top byte and the flags in the low 24 bits, so
        // 0x01000003 gives version 1 and flags 3.
        long value = this.readUnsignedInt();
        int version = (int) (value >>> 24);
        Set checks = Mp4Checks.KNOWN_CHECKS;
        // The version is looked up as a boxed Integer and the flags as a boxed Long, so the sets
        // must hold those types.
        Mp4Checks.require("version_flags", acceptedVersions.contains(version) && acceptedFlags.contains(value & 0xFFFFFFL));
        return version;
    }

    public long readLong() {
        byte[] bytes = this.readBytes(8);
        long result = 0;
        int index;
        for (index = 0; index < bytes.length; index++) {
            byte b = bytes[index];
            // Each byte is masked to 0..255 and shifted in, most significant first; for example,
            // bytes 00 00 00 00 00 00 01 00 give 256.
            result = (result << 8) | ((long) b & 0xffL);
        }
        return result;
    }

    public void skipBytes(long size) {
        Set checks = Mp4Checks.KNOWN_CHECKS;
        // Skipping only moves position, with no file access and no charge against the parser's
        // byte budget.
        Mp4Checks.require("truncated", size >= 0 && size <= this.getRemaining());
        this.position = Mp4Checks.checkedAdd(this.position, size);
    }

    public String readBoxType() {
        byte[] bytes = this.readBytes(4);
        String type = new String(bytes, TextCharsets.US_ASCII);
        Set checks = Mp4Checks.KNOWN_CHECKS;
        boolean asciiPrintable = true;
        int i = 0;
        while (i < type.length()) {
            char c = type.charAt(i);
            // Only characters from space through '~' pass. Bytes 0x80 and above decode under
            // US-ASCII to U+FFFD and fail the second test.
            if (' ' <= c) {
                if (c >= '\u007f') {
                    asciiPrintable = false;
                    break;
                }
                i++;
                continue;
            }
            asciiPrintable = false;
            break;
        }
        Mp4Checks.require("box_type", asciiPrintable);
        return type;
    }

    public int readUnsignedShort() {
        byte[] bytes = this.readBytes(2);
        return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
    }

    public long readUnsignedInt() {
        byte[] bytes = this.readBytes(4);
        long result = 0;
        int index;
        for (index = 0; index < bytes.length; index++) {
            byte b = bytes[index];
            result = (result << 8) | ((long) b & 0xffL);
        }
        // The four bytes fill only the low 32 bits of the long, so the result is never negative.
        return result;
    }

    public long readUnsignedLong() {
        long value = this.readLong();
        Set checks = Mp4Checks.KNOWN_CHECKS;
        // A set top bit makes the long negative, and that value is rejected rather than returned.
        Mp4Checks.require("unsigned_overflow", value >= 0);
        return value;
    }

    public void waitForCodec() {
        ((DeadlineCall) this.source).invoke();
        long nowNanos = System.nanoTime();
        // The DeadlineCall runs first, then the whole milliseconds since startNanos are compared
        // with position; for example, 1500 ms elapsed against 2000 returns quietly.
        long elapsedMs = (nowNanos - this.startNanos) / 1000000L;
        if (elapsedMs < this.position) {
            return;
        }

        try {
            // A failure while logging is swallowed, so the error report below still runs.
            Log.w("BeTheClipNormalizer", "rejected reason=codec stalled");
        } catch (Throwable ignored) {
        }
        ErrorReporter.report(0, "unsupported_feature", "Source editing conversion unavailable: codec stalled");
    }

    public void checkReserved(int size) {
        Set checks = Mp4Checks.KNOWN_CHECKS;
        // All size bytes are read and consumed even when an early byte is nonzero.
        byte[] bytes = this.readBytes(size);
        boolean allZero = true;
        int i = 0;
        while (i < bytes.length) {
            byte b = bytes[i];
            if (b != 0) {
                allZero = false;
                break;
            }
            i++;
        }
        Mp4Checks.require("reserved", allZero);
    }

    /**
     * Here startNanos is the end offset that reads, skips and checkTrailingBytes measure against.
     */
    public BoxReader(Object source, long position, long startNanos) {
        this.source = source;
        this.position = position;
        this.startNanos = startNanos;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
