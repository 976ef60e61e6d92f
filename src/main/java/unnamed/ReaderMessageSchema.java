/*
 * Contract for one message type: create, compare, hash, merge, write, read with an extension
 * lookup, size, make immutable and check initialization. Only writeTo and mergeFrom declare
 * IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Per-type operations to create, compare, hash, merge, write, read, size, freeze and validate
 * messages.
 */
public interface ReaderMessageSchema {
    LiteMessage newInstance();

    boolean messagesEqual(LiteMessage a, LiteMessage b);

    int hashCodeOf(LiteMessage message);

    void mergeInto(Object toMessage, Object fromMessage);

    void writeTo(Object message, TypedHolder writer) throws IOException;

    void mergeFrom(Object message, MessageReader reader, ExtensionLookup extensionRegistry)
            throws IOException;

    int getSerializedSize(LiteMessage message);

    void makeImmutable(Object message);

    boolean isInitialized(Object message);
}
