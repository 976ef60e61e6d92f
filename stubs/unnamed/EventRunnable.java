// Stand-in for the event lambdas of media3's VideoRendererEventListener.EventDispatcher (one posted video event), which no registry serves.
package unnamed;

import android.view.Surface;

public final class EventRunnable implements Runnable {
    public final VideoEventDispatcher dispatcher;
    public final Surface surface;
    public final long timeMs;
    /** 3: the first frame was rendered. */
    public final int kind;

    public EventRunnable(VideoEventDispatcher dispatcher, Surface surface, long timeMs, int kind) {
        this.dispatcher = dispatcher;
        this.surface = surface;
        this.timeMs = timeMs;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any other kind does nothing here, whereas each media3 dispatcher event calls its own
        // listener method.
        if (kind == 3) {
            dispatcher.renderedFirstFrame(surface, timeMs);
        }
    }
}
