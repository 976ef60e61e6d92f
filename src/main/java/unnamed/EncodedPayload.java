/*
 * Pairs payload bytes with their Encoding and rejects null for either. Equality compares the
 * encodings and the byte contents, not array identity.
 */
package unnamed;

import java.util.Arrays;

/** An event's payload bytes and the encoding they are in. */
public final class EncodedPayload {
    public final Encoding encoding;
    public final byte[] bytes;

    public EncodedPayload(Encoding encoding, byte[] bytes) {
        if (encoding == null) {
            throw new NullPointerException("encoding is null");
        }
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        this.encoding = encoding;
        // The array is kept as given, not copied, so later writes to it change this payload's
        // equality and hash.
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof EncodedPayload)) return false;
        EncodedPayload that = (EncodedPayload) other;
        return encoding.equals(that.encoding) && Arrays.equals(bytes, that.bytes);
    }

    @Override
    public final int hashCode() {
        // The hash mixes the same two parts that equals compares, so equal payloads hash alike.
        return (encoding.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(bytes);
    }

    @Override
    public final String toString() {
        return "EncodedPayload{encoding=" + encoding + ", bytes=[...]}";
    }
}
