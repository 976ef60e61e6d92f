package unnamed;

public final class EmptyMessage extends LiteMessage {
    private static final EmptyMessage DEFAULT_INSTANCE;

    static {
        EmptyMessage emptyMessage = new EmptyMessage();
        DEFAULT_INSTANCE = emptyMessage;
        LiteMessage.registerDefault(EmptyMessage.class, emptyMessage);
    }

    // Dispatches on the generated-message method selector.
    @Override
    public final Object dispatch(int method) {
        switch(method - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                return new SchemaInfo(EmptyMessage.DEFAULT_INSTANCE, "\u0004\0", null);
            }
            case 3: {
                return new EmptyMessage();
            }
            case 4: {
                return new MessageBuilder(EmptyMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return EmptyMessage.DEFAULT_INSTANCE;
            }
        }
        throw null;
    }

    public static EmptyMessage getDefaultInstance() {
        return EmptyMessage.DEFAULT_INSTANCE;
    }
}
