// Stand-in for media3's ExoPlayerImplInternal (the playback thread's message handler and its pending-flush flag).
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class PlayerInternals {
    /**
     * Set while a flush of the playback pipeline is pending; PendingFlusher then sends message 37.
     */
    public boolean flushPending;
    public final PlaybackHandler handler;

    public PlayerInternals(Handler handler) {
        this.handler = new PlaybackHandler(handler);
    }

    /** The playback thread's handler: message(what) obtains a message, send posts it. */
    public static final class PlaybackHandler {
        public final Handler handler;

        public PlaybackHandler(Handler handler) {
            this.handler = handler;
        }

        public final PendingMessage message(int what) {
            return new PendingMessage(this.handler.obtainMessage(what));
        }
    }

    public static final class PendingMessage {
        public final Message message;

        public PendingMessage(Message message) {
            this.message = message;
        }

        public final void send() {
            this.message.sendToTarget();
        }
    }
}
