/*
 * Drains an InputStream into a VerificationTarget chunk by chunk, counting the bytes it copies.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.functions.Function0;

/** Stream helpers. */
public final class StreamUtil {
    private StreamUtil() {}

    /**
     * Reads the stream to its end into target, calling checkpoint before each read. A null buffer
     * means a 64 KiB one. Returns the byte count.
     */
    public static long consume(InputStream input, byte[] buffer, VerificationTarget target, Function0 checkpoint)
        throws IOException {
        // A null buffer allocates a new 64 KiB array on every call.
        byte[] chunk = buffer != null ? buffer : new byte[64 * 1024];
        long total = 0;
        while (true) {
            // checkpoint runs before every read, including the final read that finds the end. An
            // empty stream therefore still calls it once and returns 0, and a checkpoint that
            // throws stops the copy.
            checkpoint.invoke();
            int count = input.read(chunk);
            if (count < 0) {
                return total;
            }
            target.update(chunk, 0, count);
            total += count;
        }
    }
}
