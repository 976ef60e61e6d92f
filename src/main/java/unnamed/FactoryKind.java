/*
 * Answers which classes it provides schema information for, and produces that information. A kind
 * of 0 handles every LiteMessage subclass; any other kind supports none and refuses every request.
 */
package unnamed;

/**
 * Schema information of generated messages. kind 0 (INSTANCE) serves LiteMessage subclasses: the
 * information is the one their default instance builds (method selector 3). kind 1 supports no
 * class.
 */
public final class FactoryKind implements MessageInfoSource {
    public static final FactoryKind INSTANCE = new FactoryKind(0);

    public final int kind;

    public FactoryKind(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isSupported(Class type) {
        return kind == 0 && LiteMessage.class.isAssignableFrom(type);
    }

    @Override
    public Object messageInfoFor(Class type) {
        if (kind != 0) {
            throw new IllegalStateException("This should never be called.");
        }
        if (!LiteMessage.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Unsupported message type: " + type.getName());
        }
        // The default instance must be registered for the type, as FailureLogEvent does in its
        // static block; when none is found, a RuntimeException names the type.
        LiteMessage defaultInstance = LiteMessage.defaultFor(type);
        if (defaultInstance == null) {
            throw new RuntimeException("Unable to get message info for " + type.getName());
        }
        return defaultInstance.dispatch(3);
    }
}
