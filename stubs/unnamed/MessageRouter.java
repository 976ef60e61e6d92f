// Stand-in for the Flutter engine's DartMessenger (io.flutter.embedding.engine.dart), which no registry serves.
package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes channel messages to the handlers registered for them. Without a Dart side a message is
 * delivered to the handler of its channel on this side; with no handler the reply gets null.
 */
public class MessageRouter {
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    /**
     * The queue is ignored, so handlers run on the dispatching thread; Flutter's DartMessenger
     * runs them on that task queue.
     */
    public synchronized void register(String channel, MessageHandler handler, BufferHandle queue) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void dispatch(String channel, ByteBuffer message, BinaryReply reply) {
        MessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler != null) {
            handler.onMessage(message, reply);
        } else if (reply != null) {
            reply.onReply(null);
        }
    }

    public BufferHandle wrapBuffer(BufferHandle options) {
        return options;
    }
}
