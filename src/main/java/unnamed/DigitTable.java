/*
 * Filled once when the class loads. Callers read it by indexing with a char below 128.
 */
package unnamed;

import java.util.Arrays;

/** The value of each ASCII character as a digit in radix 36: 0-9, then a-z / A-Z as 10-35; -1 otherwise. */
public final class DigitTable {
    public static final byte[] values = new byte[128];

    static {
        Arrays.fill(values, (byte) -1);
        for (int i = 0; i < 10; i++) {
            values['0' + i] = (byte) i;
        }
        for (int i = 0; i < 26; i++) {
            // Upper and lower case map to the same value, so 'F' and 'f' both give 15. Every other
            // character stays -1.
            values['A' + i] = (byte) (10 + i);
            values['a' + i] = (byte) (10 + i);
        }
    }

    private DigitTable() {
    }
}
