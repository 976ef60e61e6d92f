/*
 * Defines a small protocol message holding one integer code, registered with its shared default
 * instance at class load.
 */
package unnamed;

/** Client information attached to a billing log event: which client logged it (code). */
public final class ClientInfoProto extends LiteMessage {
    private static final ClientInfoProto DEFAULT_INSTANCE = new ClientInfoProto();

    static {
        LiteMessage.registerDefault(ClientInfoProto.class, DEFAULT_INSTANCE);
    }

    public int code;

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(DEFAULT_INSTANCE);
    }

    public static void setCode(ClientInfoProto message, int code) {
        message.code = code;
    }

    @Override
    public final Object dispatch(int method) {
        switch (method) {
            case 1: return (byte) 1;
            case 4: return new ClientInfoProto();
            case 5: return new MessageBuilder(DEFAULT_INSTANCE);
            case 6: return DEFAULT_INSTANCE;
            default: throw new UnsupportedOperationException();
        }
    }
}
