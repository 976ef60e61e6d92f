/*
 * Turns a boxed byte into two-digit hex text, for use with join helpers.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Formats one byte as two lowercase hex digits ("%02x"); kind is the lambda slot and is not read. */
public final class ByteHexFormatter implements Function1 {
    public final int kind;

    public ByteHexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        // Masking with 0xff makes a negative byte unsigned first, so (byte) -1 prints "ff" rather
        // than "ffffffff".
        return String.format("%02x", ((Byte) value) & 0xff);
    }
}
