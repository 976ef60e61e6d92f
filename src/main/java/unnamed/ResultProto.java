/*
 * Lite protocol message with three plain fields and a shared default instance registered when the
 * class loads. dispatch answers the runtime's numbered method codes.
 */
package unnamed;

/** A billing result in a log event: response code, debug message and the reason it was logged. */
public final class ResultProto extends LiteMessage {
    private static final ResultProto DEFAULT_INSTANCE = new ResultProto();

    static {
        // Registering in the static block ties DEFAULT_INSTANCE to the class as soon as the class
        // loads.
        LiteMessage.registerDefault(ResultProto.class, DEFAULT_INSTANCE);
    }

    public int responseCode;
    public String debugMessage = "";
    public int reason;

    public static ResultProtoBuilder newBuilder() {
        return new ResultProtoBuilder(DEFAULT_INSTANCE);
    }

    public static void setDebugMessage(ResultProto message, String debugMessage) {
        // Rejects null, so debugMessage keeps its non-null empty default.
        if (debugMessage == null) {
            throw new NullPointerException();
        }
        message.debugMessage = debugMessage;
    }

    @Override
    public final Object dispatch(int method) {
        switch (method) {
            case 1: return (byte) 1;
            // Code 4 makes a fresh empty message on each call, while code 6 always returns the one
            // shared default.
            case 4: return new ResultProto();
            case 5: return new ResultProtoBuilder(DEFAULT_INSTANCE);
            case 6: return DEFAULT_INSTANCE;
            // Any code not listed throws UnsupportedOperationException.
            default: throw new UnsupportedOperationException();
        }
    }
}
