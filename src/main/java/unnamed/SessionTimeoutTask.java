/*
 * Does nothing unless three things hold: the controller still holds this session, the generation
 * snapshot taken when the task was posted is still current, and requested is still true. If they
 * hold, confirming decides between closing the session and only clearing the flag.
 */
package unnamed;

import java.util.Collections;

/**
 * Kind 15: runs 2.5 s after an extraction request. If that request is still unanswered, a confirm
 * ends the session as unavailable and a plain poll request is dropped so the next poll can ask again.
 */
public final class SessionTimeoutTask implements Runnable {
    public final PublicWebMediaController controller;
    public final WebMediaSession session;
    public final StateSnapshot snapshot;
    public final int kind;

    public SessionTimeoutTask(PublicWebMediaController controller, WebMediaSession session, StateSnapshot snapshot, int kind) {
        this.controller = controller;
        this.session = session;
        this.snapshot = snapshot;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A stale snapshot means the state moved to a new generation after this task was posted,
        // so the request it guards no longer applies.
        if ((WebMediaSession) controller.current != session || !snapshot.isCurrent(session.state) || !session.requested) {
            return;
        }
        if (session.confirming) {
            controller.closeSession(session, Collections.singletonMap("status", "unavailable"));
        } else {
            session.requested = false;
        }
    }
}
