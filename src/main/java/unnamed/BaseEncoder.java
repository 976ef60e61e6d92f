/*
 * Turns a byte array into text with an EncodingAlphabet. encode sizes a StringBuilder, and
 * encodeBlock splits the input into chunks of bytesPerChunk bytes. encodeTail packs each chunk
 * into a long, emits one alphabet character per bitsPerChar bits, then adds padding up to a whole
 * chunk.
 */
package unnamed;

import java.io.IOException;

/**
 * Encodes bytes with a power-of-two alphabet, chunk by chunk, padding the last chunk with the
 * padding character when there is one.
 */
public class BaseEncoder {
    public final EncodingAlphabet alphabet;
    public final Character paddingChar;

    public BaseEncoder(EncodingAlphabet alphabet, Character paddingChar) {
        this.alphabet = alphabet;
        // The padding character must not be a character of the alphabet.
        if (paddingChar != null) {
            char c = paddingChar.charValue();
            // decodeTable is indexed by character and holds -1 for characters outside the
            // alphabet. A character beyond the table's length is outside it too.
            if (c < alphabet.decodeTable.length && alphabet.decodeTable[c] != -1) {
                throw new IllegalArgumentException("Padding character " + paddingChar + " was already in alphabet");
            }
        }
        this.paddingChar = paddingChar;
    }

    public final String encode(byte[] bytes) {
        int len = bytes.length;
        // Capacity is a whole number of chunks. With 3 bytes and 4 characters per chunk, 4 input
        // bytes reserve 4 * 2 = 8 characters.
        StringBuilder result = new StringBuilder(alphabet.charsPerChunk * MathUtils.divideCeiling(len, alphabet.bytesPerChunk));
        try {
            encodeBlock(result, bytes, len);
        } catch (IOException impossible) {
            // Appending to a StringBuilder does not throw IOException, so this branch is treated
            // as an assertion failure.
            throw new AssertionError(impossible);
        }
        return result.toString();
    }

    /** Encodes the first len bytes. */
    public void encodeBlock(StringBuilder target, byte[] bytes, int len) throws IOException {
        MediaExportSupport.checkRangeIndices(0, len, bytes.length);
        for (int i = 0; i < len; i += alphabet.bytesPerChunk) {
            encodeTail(target, bytes, i, Math.min(alphabet.bytesPerChunk, len - i));
        }
    }

    /** Encodes one chunk of at most bytesPerChunk bytes, then pads it to a whole chunk. */
    public final void encodeTail(StringBuilder target, byte[] bytes, int off, int len) throws IOException {
        MediaExportSupport.checkRangeIndices(off, off + len, bytes.length);
        if (len > alphabet.bytesPerChunk) {
            throw new IllegalArgumentException("chunk of " + len + " bytes is longer than " + alphabet.bytesPerChunk);
        }
        // Each byte is ORed in and then shifted, so after the loop the long holds the chunk
        // followed by eight zero bits. That is why bitOffset uses len + 1.
        long bitBuffer = 0;
        for (int i = 0; i < len; ++i) {
            bitBuffer |= bytes[off + i] & 0xFF;
            bitBuffer <<= 8;
        }
        // The bits of the chunk, read from the top one character at a time.
        int bitOffset = (len + 1) * 8 - alphabet.bitsPerChar;
        int bitsProcessed = 0;
        // With bitsPerChar 6, mask 0x3F and the single byte 0xFF: bitBuffer is 0xFF00 and
        // bitOffset is 10. This gives indices 63 then 48, stopping at 12 bits because that passes
        // 8, so two characters. Padding then adds two more to reach 24 bits.
        while (bitsProcessed < len * 8) {
            int charIndex = (int) (bitBuffer >>> (bitOffset - bitsProcessed)) & alphabet.mask;
            target.append(alphabet.alphabet[charIndex]);
            bitsProcessed += alphabet.bitsPerChar;
        }
        if (paddingChar != null) {
            while (bitsProcessed < alphabet.bytesPerChunk * 8) {
                target.append(paddingChar.charValue());
                bitsProcessed += alphabet.bitsPerChar;
            }
        }
    }

    @Override
    public String toString() {
        return "BaseEncoding." + alphabet + (paddingChar == null ? ".omitPadding()" : "");
    }
}
