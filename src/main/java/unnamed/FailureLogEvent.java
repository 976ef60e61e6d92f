/*
 * Message type with a shared default instance registered when the class loads, a builder factory,
 * and dispatch, which answers generic requests by selector number.
 */
package unnamed;

/** A billing operation that failed: its result, the operation and client info. */
public final class FailureLogEvent extends LiteMessage {
    private static final FailureLogEvent DEFAULT_INSTANCE = new FailureLogEvent();

    static {
        // Registration makes the default instance findable through LiteMessage.defaultFor, which
        // FactoryKind relies on.
        LiteMessage.registerDefault(FailureLogEvent.class, DEFAULT_INSTANCE);
    }

    public ResultProto result;
    public int operation;
    public ClientInfoProto clientInfo;

    public static FailureLogEventBuilder newBuilder() {
        return new FailureLogEventBuilder(DEFAULT_INSTANCE);
    }

    public static void setClientInfo(FailureLogEvent event, ClientInfoProto clientInfo) {
        if (clientInfo == null) {
            throw new NullPointerException();
        }
        event.clientInfo = clientInfo;
    }

    @Override
    public final Object dispatch(int method) {
        // Selector 4 gives a fresh message, 5 a builder on the default and 6 the default itself;
        // any other selector throws.
        switch (method) {
            case 1: return (byte) 1;
            case 4: return new FailureLogEvent();
            case 5: return new FailureLogEventBuilder(DEFAULT_INSTANCE);
            case 6: return DEFAULT_INSTANCE;
            default: throw new UnsupportedOperationException();
        }
    }
}
