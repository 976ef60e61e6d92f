/*
 * A single-method contract: encode writes the value into the context and may throw IOException
 * when writing fails.
 */
package unnamed;

import java.io.IOException;

/**
 * Encodes one value of a registered type into an encoding context: an object encoder writes named
 * fields into a DataWriter, a value encoder writes a single value.
 */
public interface Encoder {
    void encode(Object value, Object context) throws IOException;
}
