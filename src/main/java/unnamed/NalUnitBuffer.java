/*
 * Appends byte ranges to a growable array while enabled; calls made while disabled are ignored.
 */
package unnamed;

import java.util.Arrays;

public final class NalUnitBuffer {
    public static final byte[] START_CODE = {0, 0, 1};
    public byte[] buffer;
    public boolean enabled;
    public int length;
    public int startIndex;
    public int nalType;

    /**
     * Copies data[offset, end) to the end of buffer; buffer must be allocated before the first
     * enabled call.
     */
    public final void append(byte[] data, int offset, int end) {
        if (enabled) {
            int count = end - offset;
            byte[] current = buffer;
            int capacity = current.length;
            int required = length + count;
            if (capacity < required) {
                // Grows to twice the needed size to keep reallocations rare: with length 10 and
                // capacity 16, adding 8 gives a new capacity of 36.
                byte[] newBuffer = Arrays.copyOf(current, required * 2);
                buffer = newBuffer;
            }
            System.arraycopy(data, offset, buffer, length, count);
            length += count;
        }
    }
}
