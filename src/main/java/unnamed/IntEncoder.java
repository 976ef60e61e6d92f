/*
 * A value object pairing a tag with an encoding constant; it compares by both fields and prints as
 * a @Protobuf annotation string.
 */
package unnamed;

/**
 * The protobuf field tag of a descriptor (the value stored under LogSourceKey in its properties),
 * with its integer encoding.
 */
public final class IntEncoder {
    public static final int DEFAULT = 0;
    public static final int SIGNED = 1;
    public static final int FIXED = 2;

    public final int tag;
    public final int intEncoding;

    public IntEncoder(int tag) {
        this(tag, DEFAULT);
    }

    public IntEncoder(int tag, int intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    public final int tag() {
        return tag;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof IntEncoder && ((IntEncoder) other).tag == tag && ((IntEncoder) other).intEncoding == intEncoding;
    }

    @Override
    public final int hashCode() {
        // Each field is XORed with its own constant and the results are summed, so equal tags and
        // encodings always hash alike.
        return (tag ^ 14552422) + (intEncoding ^ 2041407134);
    }

    @Override
    public final String toString() {
        // Any encoding other than 1 or 2 prints as DEFAULT.
        return "@Protobuf(tag=" + tag + ", intEncoding=" + (intEncoding == SIGNED ? "SIGNED" : intEncoding == FIXED ? "FIXED" : "DEFAULT") + ")";
    }
}
