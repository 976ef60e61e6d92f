package unnamed;

import java.nio.ByteBuffer;

/**
 * Encodes messages of a platform channel to bytes and back.
 */
public interface ByteBufferCodec {
    /** The message as bytes (position at the end of the written data), or null for null. */
    ByteBuffer encodeMessage(Object message);

    /** The message read from bytes, or null for null. */
    Object decodeMessage(ByteBuffer message);
}
