/*
 * Writes a value using a caller-supplied context object; the write may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter {
    void write(Object value, Object context) throws IOException;
}
