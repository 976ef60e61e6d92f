/*
 * A byte-array cursor for parsing media data: position advances as each read consumes bytes, and
 * limit marks the end of valid data. reset and reserve reuse the array when it is large enough, so
 * one reader can serve successive buffers. The read methods do not compare against limit, so
 * callers check bytesLeft first; only the array length stops a read that goes past it.
 * setPosition, seek and skip do enforce the range 0..limit.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads big-endian values from a byte array, from position up to limit.
 */
public final class AtomReader {
    /**
     * May be longer than limit; bytes past limit are left over from earlier use.
     */
    public byte[] data;
    public int position;
    public int limit;

    public AtomReader() {
        // With the empty array the limit stays 0, so bytesLeft is 0 until reset.
        this.data = AudioConstants.EMPTY_BYTE_ARRAY;
    }

    public AtomReader(int limit) {
        this.data = new byte[limit];
        this.limit = limit;
    }

    public AtomReader(byte[] data) {
        this(data, data.length);
    }

    public AtomReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** Makes the array at least limit long (keeping nothing), with position 0 and this limit. */
    public void reserve(int limit) {
        reset(data.length < limit ? new byte[limit] : data, limit);
    }

    /** Resets to position 0 and the given limit, with a new array when the current one is too small. */
    public void reset(int limit) {
        reset(data.length < limit ? new byte[limit] : data, limit);
    }

    /**
     * Reads a long in the UTF-8 style encoding FLAC frame headers use: the leading ones of the
     * first byte give the length (1 to 7 bytes), each following byte carries 6 bits after 10.
     */
    public long readUtf8EncodedLong() {
        // For example, bytes 0xC3 0xA9: the first zero bit is bit 5, so length is 2 and the first
        // byte keeps 0x03; the continuation byte adds 0x29, giving 3<<6 | 41 = 233.
        int length = 0;
        long value = data[position];
        for (int j = 7; j >= 0; j--) {
            if ((value & (1 << j)) == 0) {
                if (j < 6) {
                    value &= (1 << j) - 1;
                    length = 7 - j;
                } else if (j == 7) {
                    length = 1;
                }
                break;
            }
        }
        // A first byte of the form 10xxxxxx, or 0xFF, leaves length at 0 and is rejected.
        if (length == 0) {
            throw new NumberFormatException("Invalid UTF-8 sequence first byte: " + value);
        }
        for (int i = 1; i < length; i++) {
            int x = data[position + i];
            if ((x & 0xC0) != 0x80) {
                throw new NumberFormatException("Invalid UTF-8 sequence continuation byte: " + value);
            }
            // Each continuation byte must begin with bits 10; its low six bits are shifted in
            // below the value read so far.
            value = (value << 6) | (x & 0x3F);
        }
        // Position moves only after the whole sequence is valid, so a rejected sequence leaves the
        // reader where it was.
        position += length;
        return value;
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int remaining() {
        return bytesLeft();
    }

    public void setLength(int limit) {
        // Position is not adjusted, so it can end up past the new limit, and bytesLeft is then
        // negative.
        if (limit < 0 || limit > data.length) {
            throw new IllegalArgumentException("limit " + limit + " outside 0.." + data.length);
        }
        this.limit = limit;
    }

    public void setPosition(int position) {
        // position equal to limit is allowed and means every byte has been consumed.
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + limit);
        }
        this.position = position;
    }

    public void seek(int position) {
        setPosition(position);
    }

    public void skipBytes(int bytes) {
        // A negative count moves back; either direction is checked against 0..limit.
        setPosition(position + bytes);
    }

    public void skip(int bytes) {
        skipBytes(bytes);
    }

    public void readFully(byte[] buffer, int offset, int length) {
        // Copies exactly length bytes without checking limit; System.arraycopy throws if the array
        // is too short.
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        readFully(buffer, offset, length);
    }

    public int peekUnsignedByte() {
        return data[position] & 0xFF;
    }

    public int readUnsignedInt24() {
        return readUint24();
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readByte() {
        // Returns 0..255, the same as readUnsignedByte.
        return readUnsignedByte();
    }

    public int readUnsignedShort() {
        // Big-endian: the bytes 0x01 0x02 give 258.
        return (data[position++] & 0xFF) << 8 | (data[position++] & 0xFF);
    }

    public int readUint16() {
        return readUnsignedShort();
    }

    public int readUint24() {
        return (data[position++] & 0xFF) << 16 | (data[position++] & 0xFF) << 8 | (data[position++] & 0xFF);
    }

    public long readUnsignedInt() {
        // Returned as a long, so the full unsigned range 0..4294967295 fits.
        return (data[position++] & 0xFFL) << 24 | (data[position++] & 0xFFL) << 16
            | (data[position++] & 0xFFL) << 8 | (data[position++] & 0xFFL);
    }

    public long readLittleEndianUnsignedInt() {
        // The bytes 0x01 0x00 0x00 0x00 give 1.
        return (data[position++] & 0xFFL) | (data[position++] & 0xFFL) << 8
            | (data[position++] & 0xFFL) << 16 | (data[position++] & 0xFFL) << 24;
    }

    public int readInt() {
        return (data[position++] & 0xFF) << 24 | (data[position++] & 0xFF) << 16
            | (data[position++] & 0xFF) << 8 | (data[position++] & 0xFF);
    }

    public long readLong() {
        return (data[position++] & 0xFFL) << 56 | (data[position++] & 0xFFL) << 48
            | (data[position++] & 0xFFL) << 40 | (data[position++] & 0xFFL) << 32
            | (data[position++] & 0xFFL) << 24 | (data[position++] & 0xFFL) << 16
            | (data[position++] & 0xFFL) << 8 | (data[position++] & 0xFFL);
    }

    /** Reads a 32-bit size that must fit a non-negative int. */
    public int readUnsignedIntToInt() {
        int result = readInt();
        // For example, 0x80 0x00 0x00 0x00 reads as a negative int and is rejected; position has
        // already moved past the four bytes.
        if (result < 0) {
            throw new IllegalStateException("Top bit not zero: " + result);
        }
        return result;
    }

    /** Reads a 64-bit size that must not have its top bit set. */
    public long readUnsignedLongToLong() {
        long result = readLong();
        if (result < 0) {
            throw new IllegalStateException("Top bit not zero: " + result);
        }
        return result;
    }

    public long readUnsignedLong() {
        return readUnsignedLongToLong();
    }

    /** Reads a 28-bit ID3 synchsafe integer (7 bits from each of four bytes). */
    public int readSynchsafe() {
        int b1 = readUnsignedByte();
        int b2 = readUnsignedByte();
        int b3 = readUnsignedByte();
        int b4 = readUnsignedByte();
        // For example, 0x00 0x00 0x02 0x01 gives 2<<7 | 1 = 257.
        return (b1 << 21) | (b2 << 14) | (b3 << 7) | b4;
    }

    public String readString(int length) {
        // length counts bytes, not characters; a multibyte character cut off at the end decodes to
        // a replacement character.
        String result = new String(data, position, length, StandardCharsets.UTF_8);
        position += length;
        return result;
    }

    @Override
    public String toString() {
        // Shows at most the first 16 bytes below limit.
        return "AtomReader[" + position + "/" + limit + " of " + Arrays.toString(Arrays.copyOf(data, Math.min(limit, 16))) + "]";
    }
}
