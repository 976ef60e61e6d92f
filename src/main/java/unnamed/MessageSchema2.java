package unnamed;

import java.io.IOException;

/**
 * Per-type operations to create, compare, hash, merge, write, read, size, freeze and validate
 * messages.
 */
public interface MessageSchema2 {
    ProtoMessage newInstance();

    boolean messagesEqual(ProtoMessage a, ProtoMessage b);

    int hashCodeOf(ProtoMessage message);

    void mergeInto(Object toMessage, Object fromMessage);

    void writeTo(Object message, TypedHolder writer) throws IOException;

    void mergeFrom(Object message, MessageReader reader, ExtensionLookup extensionRegistry)
            throws IOException;

    int getSerializedSize(ProtoMessage message);

    void makeImmutable(Object message);

    boolean isInitialized(Object message);
}
