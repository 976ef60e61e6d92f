/*
 * Filters events on their way to send. success, onResult and error are dropped once disposed is
 * set. endOfStream sends one final envelope and disposes, and dispose stops delivery without
 * sending an end.
 */
package unnamed;

import java.util.Map;

/**
 * The event sink of one stream channel: a listening handler sends events through it until the
 * stream is cancelled, after which it is disposed and drops whatever is still sent.
 * The channel host supplies the delivery (send); the drop of late events is done here.
 */
public abstract class BillingListener {
    /**
     * Volatile so that a dispose from another thread is seen by the next send attempt.
     */
    public volatile boolean disposed;

    /** Delivers one envelope to the listener: an event, an error, or the end of the stream. */
    protected abstract void send(Object event, String errorCode, String errorMessage, Object errorDetails, boolean end);

    public final void success(Object event) {
        if (disposed) {
            return;
        }
        send(event, null, null, null, false);
    }

    public final void onResult(Map event) {
        success(event);
    }

    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        if (disposed) {
            return;
        }
        send(null, errorCode, errorMessage, errorDetails, false);
    }

    public final void endOfStream() {
        if (disposed) {
            return;
        }
        // Set before sending, so a second endOfStream returns early and the end envelope goes out
        // only once.
        disposed = true;
        send(null, null, null, null, true);
    }

    public final void dispose() {
        disposed = true;
    }
}
