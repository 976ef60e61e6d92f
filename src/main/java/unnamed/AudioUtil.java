/*
 * Fills the table once, at class load, for byte-at-a-time CRC-8 lookups.
 */
package unnamed;

/** The CRC-8 table (polynomial 0x07) FLAC frame headers are checked with. */
public final class AudioUtil {
    public static final int[] crc8Table = new int[256];
    public static final String label = "FlacFrameReader";

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                // Shifts left one bit per round and XORs in 0x07 when the top bit falls out; index
                // 1 reaches 0x80 after seven rounds and ends as 0x07.
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
            crc8Table[i] = crc;
        }
    }

    private AudioUtil() {
    }
}
