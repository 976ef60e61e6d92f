/*
 * Runs as a self-rescheduling loop: each run posts itself again on the controller's auxiliary
 * Handler, so the chain only ends when a guard fails. The guard fails when controller.current
 * changes, the state goes inactive, or session.pollTask is set to another runnable.
 */
package unnamed;

import android.os.Handler;

/**
 * Kind 3: the capture dialog's poll. While the session is current and open it asks the page for
 * its video (a plain request, which enables confirm once the video is ready) and runs again a
 * second later.
 */
public final class SessionRunnable implements Runnable {
    public static final long POLL_INTERVAL_MS = 1000L;

    public final PublicWebMediaController controller;
    public final int kind;
    public final WebMediaSession session;

    public SessionRunnable(PublicWebMediaController controller, int kind, WebMediaSession session) {
        this.controller = controller;
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void run() {
        // The pollTask identity check stops an older poller once a newer one is installed for the
        // same session.
        if ((WebMediaSession) controller.current != session || !session.state.active || session.pollTask != this) {
            return;
        }
        // A blocked session skips the request but is still rescheduled below, so polling resumes
        // once it is unblocked.
        if (!session.blocked) {
            controller.requestExtraction(session, false);
        }
        ((Handler) controller.auxiliary).postDelayed(this, POLL_INTERVAL_MS);
    }
}
