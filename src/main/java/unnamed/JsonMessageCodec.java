/*
 * Stateless codec that turns a message into UTF-8 JSON text in a ByteBuffer and parses such a
 * buffer back. A null message passes through as null in both directions.
 */
package unnamed;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonMessageCodec implements ByteBufferCodec {
    public static final JsonMessageCodec INSTANCE = new JsonMessageCodec();

    @Override
    public final ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        Object jsonValue = MediaUtils.toJsonValue(message);
        // A bare string is quoted and escaped with JSONObject.quote, so the output is a valid JSON
        // string literal: hi becomes "hi". Other values are written with their own toString.
        if (jsonValue instanceof String) {
            return Utf8Codec.encodeString(JSONObject.quote((String) jsonValue));
        }
        return Utf8Codec.encodeString(jsonValue.toString());
    }

    @Override
    public final Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            String strDecodeString = Utf8Codec.decodeString(message);
            JSONTokener jSONTokener = new JSONTokener(strDecodeString);
            Object objNextValue = jSONTokener.nextValue();
            // Anything left after the first value, as in "1 2", is rejected, so a buffer must hold
            // exactly one JSON value.
            if (jSONTokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            return objNextValue;
        } catch (JSONException e) {
            // Parse errors are turned into IllegalArgumentException, with the JSONException kept
            // as the cause.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
