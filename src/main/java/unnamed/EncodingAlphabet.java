/*
 * Describes a power-of-two-sized character alphabet and derives the sizes used to group bits into
 * characters and bytes. It also provides a reverse lookup table from ASCII character to index.
 * Equality and hashing use only the characters and the padding flag; the name and decode table
 * play no part.
 */
package unnamed;

import java.util.Arrays;

public final class EncodingAlphabet
{
    public final String name;
    public final char[] alphabet;
    public final int bitsPerChar;
    public final int charsPerChunk;
    public final int bytesPerChunk;
    public final int mask;
    public final byte[] decodeTable;
    public final boolean paddingEnabled;
    
    /**
     * Builds the decode table from the alphabet and leaves padding off.
     */
    public EncodingAlphabet(final String name, final char[] alphabet) {
        this(name, alphabet, buildDecodeTable(alphabet), false);
    }
    
    public EncodingAlphabet(final String name, final char[] alphabet, final byte[] decodeTable, final boolean paddingEnabled) {
        this.name = name;
        alphabet.getClass();
        this.alphabet = alphabet;
        try {
            final int length = alphabet.length;
            // log2Exact fails unless the length is an exact power of two, and that failure is
            // rethrown as an IllegalArgumentException.
            this.bitsPerChar = MathUtils.log2Exact(length);
        }
        catch (final ArithmeticException cause) {
            throw new IllegalArgumentException("Illegal alphabet length " + alphabet.length, cause);
        }
        final int trailingZeros = Integer.numberOfTrailingZeros(this.bitsPerChar);
        // This parses as 1 << (3 - trailingZeros). For 64 characters, bitsPerChar is 6 with one
        // trailing zero, so there are 4 chars and 3 bytes per chunk. For 32 characters,
        // bitsPerChar is 5, giving 8 chars and 5 bytes.
        this.charsPerChunk = 1 << 3 - trailingZeros;
        this.bytesPerChunk = this.bitsPerChar >> trailingZeros;
        // The length is a power of two, so length - 1 keeps exactly the low bitsPerChar bits of a
        // value.
        this.mask = alphabet.length - 1;
        this.decodeTable = decodeTable;
        final boolean[] array = new boolean[this.charsPerChunk];
        for (int i = 0; i < this.bytesPerChunk; ++i) {
            array[MathUtils.divideCeiling(i * 8, this.bitsPerChar)] = true;
        }
        this.paddingEnabled = paddingEnabled;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o instanceof EncodingAlphabet) {
            final EncodingAlphabet enc = (EncodingAlphabet)o;
            if (this.paddingEnabled == enc.paddingEnabled && Arrays.equals(this.alphabet, enc.alphabet)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses, so the hash stays consistent with
        // equals.
        return Arrays.hashCode(this.alphabet) + (this.paddingEnabled ? 1231 : 1237);
    }
    
    @Override
    public String toString() {
        return this.name;
    }
    
    /**
     * Returns a 128-entry table indexed by ASCII code. Each entry holds that character's position
     * in the alphabet, or -1 where the character is absent. Non-ASCII and repeated characters are
     * rejected.
     */
    private static byte[] buildDecodeTable(final char[] array) {
        final byte[] array2 = new byte[128];
        Arrays.fill(array2, (byte)(-1));
        for (int i = 0; i < array.length; ++i) {
            final char c = array[i];
            if (!(c < '\u0080')) {
                ArgumentChecks.fail(Messages.format("Non-ASCII character: %s", c));
                throw null;
            }
            if (array2[c] != -1) {
                ArgumentChecks.fail(Messages.format("Duplicate character: %s", c));
                throw null;
            }
            array2[c] = (byte)i;
        }
        return array2;
    }
}
