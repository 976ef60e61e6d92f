/*
 * Callback for one channel's incoming messages, each paired with a reply to answer through.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Handles the messages that arrive on a channel; reply answers the sender (null message: none). */
public interface MessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
}
