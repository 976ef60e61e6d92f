/*
 * Holds one shared zero-length byte array; since it has no elements, every caller can safely be
 * handed the same instance.
 */
package unnamed;

/**
 * Shared byte-array constants.
 */
public final class ByteConstants {
    public static final byte[] DEFAULT_BYTES = new byte[0];
}
