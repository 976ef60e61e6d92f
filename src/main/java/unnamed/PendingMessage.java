/*
 * One-shot holder for an Android Message.
 */
package unnamed;

import android.os.Message;

/** A message waiting to be sent to its handler; dispatch sends it once. */
public final class PendingMessage {
    public Message message;

    public void dispatch() {
        Message toSend = message;
        // The field is cleared before sending, so a second dispatch, or one with no message set,
        // sends nothing.
        message = null;
        if (toSend != null) {
            toSend.sendToTarget();
        }
    }
}
