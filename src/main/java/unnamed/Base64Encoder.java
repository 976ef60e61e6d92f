/*
 * Base64 encoder over a caller-given 64-character alphabet with '=' padding. Whole 3-byte groups
 * become four characters here, and the one or two leftover bytes go to the inherited tail encoder.
 */
package unnamed;

import java.io.IOException;

public final class Base64Encoder extends BaseEncoder {
    public Base64Encoder(String name, String chars) {
        super(new EncodingAlphabet(name, chars.toCharArray()), Character.valueOf('='));
        MediaExportSupport.checkTrue(chars.length() == 64);
    }

    @Override
    public final void encodeBlock(StringBuilder target, byte[] bytes, int len) throws IOException {
        int off = 0;
        int len2 = bytes.length;
        MediaExportSupport.checkRangeIndices(0, len, len2);
        int i;
        for (i = len; i >= 3; i -= 3) {
            // Three bytes form a 24-bit value that is split into four 6-bit indices; 0x4D 0x61
            // 0x6E gives 0x4D616E and indices 19, 22, 5 and 46.
            int tmp = ((bytes[off++] & 0xFF) << 16) | ((bytes[off++] & 0xFF) << 8) | (bytes[off++] & 0xFF);
            EncodingAlphabet encoding = this.alphabet;
            target.append(encoding.alphabet[tmp >>> 18]);
            target.append(encoding.alphabet[(tmp >>> 12) & 0x3F]);
            target.append(encoding.alphabet[(tmp >>> 6) & 0x3F]);
            target.append(encoding.alphabet[tmp & 0x3F]);
        }
        // Reached with one or two bytes left when len is not a multiple of 3.
        if (off < len)
            encodeTail(target, bytes, off, len - off);
    }
}
