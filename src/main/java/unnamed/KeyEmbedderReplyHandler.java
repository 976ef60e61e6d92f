package unnamed;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Turns the framework's reply to a key event into a boolean and passes it to the callback.
 */
public final class KeyEmbedderReplyHandler implements BinaryReply {
    // The callback receiving whether the framework handled the key event.
    public final CommandsBuilder callback;

    public KeyEmbedderReplyHandler(CommandsBuilder callback) {
        this.callback = callback;
    }

    @Override
    public void onReply(ByteBuffer reply) {
        boolean handled = false;
        // A null reply counts as unhandled and is still reported to the callback.
        if (reply == null) {
            Log.w(
                    "KeyEmbedderResponder",
                    "A null reply was received when sending a key event to the framework.");
            handled = false;
        } else {
            ((Buffer) reply).rewind();
            // A non-zero first byte means the event was handled.
            if (reply.capacity() != 0) {
                // The rewind above makes this read byte 0 wherever the position was. An empty
                // reply stays unhandled.
                handled = reply.get() != 0;
            }
        }

        // Called exactly once per reply, whatever its content.
        callback.onKeyEventHandled(handled);
    }
}
