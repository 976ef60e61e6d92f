/*
 * Closes the session through the controller when its dialog is cancelled, passing a map whose
 * status is cancelled. The dismiss listener and the click listener's cancel button pass the same
 * result.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.Collections;

/** Back or cancel on the capture dialog ends the session as cancelled. */
public final class SessionCancelListener implements DialogInterface.OnCancelListener {
    public final PublicWebMediaController controller;
    public final WebMediaSession session;

    public SessionCancelListener(PublicWebMediaController controller, WebMediaSession session) {
        this.controller = controller;
        this.session = session;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        controller.closeSession(session, Collections.singletonMap("status", "cancelled"));
    }
}
