/*
 * Each instance is tied to one button of a session's dialog and routes its click to the
 * controller. The click either closes the session as cancelled or starts extraction.
 */
package unnamed;

import android.view.View;

import java.util.Collections;

/** The dialog's buttons: 0 is cancel (ends the session as cancelled), 1 confirm (asks for the capture). */
public final class SessionClickListener implements View.OnClickListener {
    public final PublicWebMediaController controller;
    public final WebMediaSession session;
    public final int button;

    public SessionClickListener(PublicWebMediaController controller, WebMediaSession session, int button) {
        this.controller = controller;
        this.session = session;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Any button value other than 0 counts as confirm, not only 1.
        if (button == 0) {
            controller.closeSession(session, Collections.singletonMap("status", "cancelled"));
        } else {
            controller.requestExtraction(session, true);
        }
    }
}
