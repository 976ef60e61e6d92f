/*
 * Holds one success record as a LiteMessage, with a shared default instance registered when the
 * class loads. newBuilder starts a MessageBuilder from that default, the static setters write
 * fields on a given event directly, and dispatch answers LiteMessage's numbered requests.
 */
package unnamed;

/** A billing operation that succeeded: the operation, client info and broadcast action type. */
public final class SuccessLogEvent extends LiteMessage {
    private static final SuccessLogEvent DEFAULT_INSTANCE = new SuccessLogEvent();

    static {
        // Runs once at class load, after DEFAULT_INSTANCE is built, so the default registered here
        // is never null.
        LiteMessage.registerDefault(SuccessLogEvent.class, DEFAULT_INSTANCE);
    }

    public int operation;
    public ClientInfoProto clientInfo;
    /**
     * Starts at the unspecified value rather than null.
     */
    public BroadcastActionType broadcastActionType = BroadcastActionType.BROADCAST_ACTION_UNSPECIFIED;

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(DEFAULT_INSTANCE);
    }

    public static void setOperation(SuccessLogEvent event, int operation) {
        event.operation = operation;
    }

    public static void setClientInfo(SuccessLogEvent event, ClientInfoProto clientInfo) {
        // A null clientInfo is rejected, so this setter never stores null.
        if (clientInfo == null) {
            throw new NullPointerException();
        }
        event.clientInfo = clientInfo;
    }

    @Override
    public final Object dispatch(int method) {
        // Only codes 1, 4, 5 and 6 are answered; code 6 hands back the shared default, code 4 a
        // fresh instance, and any other code throws UnsupportedOperationException.
        switch (method) {
            case 1: return (byte) 1;
            case 4: return new SuccessLogEvent();
            case 5: return new MessageBuilder(DEFAULT_INSTANCE);
            case 6: return DEFAULT_INSTANCE;
            default: throw new UnsupportedOperationException();
        }
    }
}
