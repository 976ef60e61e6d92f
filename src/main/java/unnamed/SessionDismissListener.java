/*
 * Closes its session with a cancelled status map whenever the dialog goes away. An Android dialog
 * that is cancelled is then also dismissed, so closeSession can be called twice for one session.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.Collections;

/** A dialog dismissed any other way ends its session as cancelled (a no-op once it is closed). */
public final class SessionDismissListener implements DialogInterface.OnDismissListener {
    public final PublicWebMediaController controller;
    public final WebMediaSession session;

    public SessionDismissListener(PublicWebMediaController controller, WebMediaSession session) {
        this.controller = controller;
        this.session = session;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.closeSession(session, Collections.singletonMap("status", "cancelled"));
    }
}
