/*
 * Builds a lite message in place: the constructor starts from a mutable copy of defaultInstance,
 * writers call copyOnWrite first, and build freezes and hands out the current instance.
 */
package unnamed;

/**
 * Builder of a lite message. instance is the message being built; every direct write to it comes
 * after copyOnWrite(), which swaps a frozen (already built) instance for a mutable copy, so a
 * built message never changes.
 */
public class MessageBuilder {
    public final LiteMessage defaultInstance;
    public LiteMessage instance;

    public MessageBuilder(LiteMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
        // Because of this copy, defaultInstance itself is never written through this builder.
        this.instance = defaultInstance.mutableCopy();
    }

    public final void copyOnWrite() {
        if (instance.frozen) {
            instance = instance.mutableCopy();
        }
    }

    public final LiteMessage build() {
        // After freezing, the next copyOnWrite swaps in a fresh copy, so the returned message
        // stays as built; repeated build calls with no write between them return the same object.
        instance.frozen = true;
        return instance;
    }
}
