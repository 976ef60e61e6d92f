/*
 * A function dispatched on kind. Only kind 18 is handled, and any other kind throws
 * IllegalStateException when invoked.
 */
package unnamed;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * Small functions chosen by kind. 18: a byte (Byte) to its two lower-case hex digits, as used to
 * print a digest.
 */
public final class MergedLambda implements Function1 {
    public final int kind;

    public MergedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
            case 18:
                // Masking with 0xff turns a negative byte into 0-255, so -1 prints as "ff" rather
                // than as a sign-extended value.
                return String.format(Locale.ROOT, "%02x", ((Byte) value).byteValue() & 0xff);
            default:
                throw new IllegalStateException("Unknown lambda kind " + this.kind);
        }
    }
}
