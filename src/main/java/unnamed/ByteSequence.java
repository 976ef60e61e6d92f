/*
 * Holds a private copy of its bytes: the constructor and toByteArray both clone, so no caller can
 * change the contents once the object exists.
 */
package unnamed;

import java.util.Arrays;

/** An immutable sequence of bytes (a protobuf bytes value); equal when the bytes are equal. */
public final class ByteSequence {
    public static final ByteSequence EMPTY = new ByteSequence(new byte[0]);

    private final byte[] bytes;

    public ByteSequence(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    public byte byteAt(int index) {
        return bytes[index];
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        // Compares by content, matching hashCode, so two instances built from equal arrays work as
        // the same map key.
        return other instanceof ByteSequence && Arrays.equals(bytes, ((ByteSequence) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        // Prints only the length, never the contents.
        return "ByteSequence[size=" + bytes.length + "]";
    }
}
