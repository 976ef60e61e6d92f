package unnamed;

import android.os.Handler;

/** The handler messages are sent to; acquire gives a PendingMessage to fill and dispatch. */
public final class HandlerRef {
    public final Handler handler;

    public HandlerRef(Handler handler) {
        this.handler = handler;
    }

    public static PendingMessage acquire() {
        return new PendingMessage();
    }
}
