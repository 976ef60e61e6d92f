// Stand-in for the Flutter engine's BinaryMessenger (io.flutter.plugin.common), which no registry serves.
package unnamed;

import java.nio.ByteBuffer;

/** Sends binary messages on named channels and takes the handlers for incoming ones. */
public interface Messenger {
    void send(String channel, ByteBuffer message);

    void sendWithReply(String channel, ByteBuffer message, BinaryReply reply);

    void setMessageHandler(String channel, MessageHandler handler);

    void setMessageHandlerWithBuffer(String channel, MessageHandler handler, BufferHandle queue);

    BufferHandle wrapBuffer(BufferHandle options);
}
