/*
 * Converts between Strings and UTF-8 encoded ByteBuffers to implement ByteBufferCodec, passing
 * null through as null in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class Utf8Codec implements ByteBufferCodec {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF8");
    public static final Utf8Codec INSTANCE = new Utf8Codec();

    public static String decodeString(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return null;
        }
        int remaining = byteBuffer.remaining();
        int offset;
        byte[] bytes;
        if (byteBuffer.hasArray()) {
            // An array-backed buffer is read in place, starting at arrayOffset() for remaining()
            // bytes, and its position does not move. Any other buffer is copied out with get,
            // which advances its position.
            bytes = byteBuffer.array();
            offset = byteBuffer.arrayOffset();
        } else {
            bytes = new byte[remaining];
            byteBuffer.get(bytes);
            offset = 0;
        }
        return new String(bytes, offset, remaining, UTF8_CHARSET);
    }

    public static ByteBuffer encodeString(String str) {
        if (str == null) {
            return null;
        }
        byte[] bytes = str.getBytes(UTF8_CHARSET);
        // The direct buffer is sized to the exact encoded length, so "é" gets 2 bytes. After put,
        // its position equals its limit, so a reader must flip or rewind it before reading.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(bytes.length);
        allocateDirect.put(bytes);
        return allocateDirect;
    }

    @Override // unnamed.Codec
    public final ByteBuffer encodeMessage(Object obj) {
        return encodeString((String) obj);
    }

    @Override // unnamed.Codec
    public final Object decodeMessage(ByteBuffer byteBuffer) {
        return decodeString(byteBuffer);
    }
}
