/*
 * Utility holder for reading a module file stream fully into memory.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers for the module files. */
public final class ModuleEventHandler {
    private ModuleEventHandler() {}

    /** Reads the stream to its end; the caller closes it. */
    public static byte[] readAll(InputStream input) throws IOException {
        // available() is only an estimate, so it sizes just the first allocation; the output grows
        // past it as needed.
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, input.available()));
        byte[] buffer = new byte[8192];
        int count;
        // Stops only at -1, the end of the stream; a read of 0 bytes simply loops again.
        while ((count = input.read(buffer)) >= 0) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }
}
