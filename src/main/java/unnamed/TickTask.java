/*
 * Passes a first-frame notice from SurfaceCallbacks to its session when the posted task runs on
 * the looper.
 */
package unnamed;

/**
 * A player event posted to the application looper by SurfaceCallbacks. Kind 7: the first video
 * frame was rendered, which the session's listeners learn.
 */
public final class TickTask implements Runnable {
    public final int kind;
    public final SurfaceCallbacks callbacks;

    public TickTask(int kind, SurfaceCallbacks callbacks) {
        this.kind = kind;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        SessionToken session = this.callbacks.session;
        // A session released between posting and running gets no notice.
        if (!session.released) {
            session.notifyFirstFrame();
        }
    }
}
