/*
 * Lists the operations a schema supplies for one message type: equality, hashing, sizing,
 * initialization checks, merging, parsing a byte range with ParseRegisters, and writing to a
 * CharStream.
 */
package unnamed;

public interface MessageSchema {
    void clear(Object message);

    boolean equalMessages(LiteMessage first, LiteMessage second);

    int getSerializedSize(MessageBase message);

    LiteMessage getDefaultInstance();

    int hashMessage(LiteMessage message);

    boolean isInitialized(Object message);

    void merge(Object target, Object source);

    void mergeFrom(Object message, byte[] bytes, int offset, int limit, ParseRegisters registers);

    void writeTo(Object message, CharStream writer);
}
