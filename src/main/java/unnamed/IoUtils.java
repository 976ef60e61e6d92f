package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Stream helpers for the profile installer. */
public final class IoUtils {
    private IoUtils() {
    }

    /** Reads exactly length bytes; a stream that ends first is an IllegalStateException. */
    public static byte[] readBytes(InputStream input, int length) throws IOException {
        byte[] buffer = new byte[length];
        int offset = 0;
        while (offset < length) {
            int count = input.read(buffer, offset, length - offset);
            if (count < 0) {
                throw new IllegalStateException("Not enough bytes to read: " + length);
            }
            offset += count;
        }
        return buffer;
    }
}
