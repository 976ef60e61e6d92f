/*
 * Keeps a read position as a byte index plus a bit index 0..7 inside that byte, with bits counted
 * from the most significant one, over data up to byteLimit. Every method that moves the position
 * ends with assertValidOffset, so going past the limit throws IllegalStateException after the
 * move. The Exp-Golomb readers are built on readBit and readBits.
 */
package unnamed;

/**
 * Reads big-endian bit fields from a byte array, from a bit position up to a byte limit.
 */
public final class BitReader {
    public byte[] data;
    public int byteOffset;
    public int bitOffset;
    public int byteLimit;

    public BitReader() {
        this.data = AudioConstants.EMPTY_BYTE_ARRAY;
    }

    public BitReader(byte[] data) {
        this(data, data.length);
    }

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.byteLimit = limit;
    }

    /** Reads from data up to limit bytes, from the start. */
    public void setBuffer(byte[] data, int limit) {
        this.data = data;
        this.byteOffset = 0;
        this.bitOffset = 0;
        this.byteLimit = limit;
    }

    public int bitsLeft() {
        // With limit 10, byteOffset 3 and bitOffset 5, (10 - 3) * 8 - 5 = 51 bits remain.
        return (byteLimit - byteOffset) * 8 - bitOffset;
    }

    public int getPosition() {
        return byteOffset * 8 + bitOffset;
    }

    public void setPosition(int position) {
        // Splits an absolute bit count into its two parts: position 19 gives byteOffset 2 and
        // bitOffset 3.
        byteOffset = position / 8;
        bitOffset = position - (byteOffset * 8);
        assertValidOffset();
    }

    public void skipBit() {
        if (++bitOffset == 8) {
            bitOffset = 0;
            byteOffset++;
        }
        assertValidOffset();
    }

    public void skipBits(int numBits) {
        int numBytes = numBits / 8;
        byteOffset += numBytes;
        bitOffset += numBits - (numBytes * 8);
        // A carry past bit 7 moves into the next byte: bitOffset 6 plus 5 bits gives 11, so
        // byteOffset advances and bitOffset becomes 3.
        if (bitOffset > 7) {
            byteOffset++;
            bitOffset -= 8;
        }
        assertValidOffset();
    }

    public boolean readBit() {
        // The mask picks the bit at bitOffset counted from the top: bitOffset 2 tests 0x20.
        boolean returnValue = (data[byteOffset] & (0x80 >> bitOffset)) != 0;
        skipBit();
        return returnValue;
    }

    /** Reads up to 32 bits as an int. */
    public int readBits(int numBits) {
        if (numBits == 0) {
            return 0;
        }
        int returnValue = 0;
        // Advancing bitOffset first makes it the end bit of the field, and each whole byte crossed
        // is shifted in above the rest. With bitOffset 5 and 6 bits it becomes 11, so the first
        // byte is shifted left 3, the next byte's top 3 bits are added, and the mask keeps the low
        // 6 bits.
        bitOffset += numBits;
        while (bitOffset > 8) {
            bitOffset -= 8;
            returnValue |= (data[byteOffset++] & 0xFF) << bitOffset;
        }
        returnValue |= (data[byteOffset] & 0xFF) >> (8 - bitOffset);
        returnValue &= 0xFFFFFFFF >>> (32 - numBits);
        // A field that ends exactly on a byte boundary leaves bitOffset at 8, which is moved here
        // to the start of the next byte.
        if (bitOffset == 8) {
            bitOffset = 0;
            byteOffset++;
        }
        assertValidOffset();
        return returnValue;
    }

    /** Reads up to 64 bits as a long. */
    public long readBitsToLong(int numBits) {
        if (numBits <= 32) {
            return readBits(numBits) & 0xFFFFFFFFL;
        }
        // The high numBits - 32 bits come first in the stream, then a full 32-bit read gives the
        // low word; the masks stop the int reads from sign-extending.
        long high = readBits(numBits - 32) & 0xFFFFFFFFL;
        return (high << 32) | (readBits(32) & 0xFFFFFFFFL);
    }

    /** Reads an unsigned Exp-Golomb code (ue(v) of H.264/H.265). */
    public int readUnsignedExpGolomb() {
        int leadingZeros = 0;
        // For bits 00101, two zeros are counted and the ending 1 is consumed, then the 2 bits 01
        // are read, giving (1 << 2) - 1 + 1 = 4.
        while (!readBit()) {
            leadingZeros++;
        }
        return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? readBits(leadingZeros) : 0);
    }

    /** Reads a signed Exp-Golomb code (se(v)). */
    public int readSignedExpGolomb() {
        int codeNum = readUnsignedExpGolomb();
        // Odd codes map to positive values and even codes to negative values or zero: 0 gives 0, 1
        // gives 1, 2 gives -1, 3 gives 2, 4 gives -2.
        return ((codeNum % 2) == 0 ? -1 : 1) * ((codeNum + 1) / 2);
    }

    public void byteAlign() {
        if (bitOffset != 0) {
            bitOffset = 0;
            byteOffset++;
            assertValidOffset();
        }
    }

    private void assertValidOffset() {
        // Sitting exactly at byteLimit with no partial bit is allowed, since that is the state
        // after the last bit is read; anything further, or a negative byte index, throws.
        if (byteOffset < 0 || (byteOffset >= byteLimit && !(byteOffset == byteLimit && bitOffset == 0))) {
            throw new IllegalStateException("Read past the end: " + byteOffset + "/" + byteLimit);
        }
    }
}
