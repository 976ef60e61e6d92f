// Stand-in for media3's SimpleBasePlayer (the player engine's state-driven player base), which no registry serves.
package unnamed;

import android.os.Build;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A player whose state is recomputed from its sources. keys are the pending session keys that
 * hold back a recomputation; stopped is set once the player was stopped; handlerWrapper is the
 * handler of the thread the player runs on.
 */
public abstract class PlaybackHandle {
    public final Set keys = new LinkedHashSet();
    public boolean stopped;
    public HandlerWrapper handlerWrapper;

    /** The state the player should be in now. */
    public abstract Object computeState();

    /** Moves the player to state; notify tells the listeners. */
    public abstract void applyState(Object state, boolean notify);

    // The output-surface side, as the surface-clearing task reaches it.
    public PlayerState state;
    public Surface surfaceRef;
    public Object playerHolder;
    public SurfaceHolder surfaceHolder;
    public SurfaceHolder.Callback surfaceCallback;
    /** The same pending keys, as the tasks that wait on them see them. */
    public final Set pendingOperations = keys;

    /** Checks the call comes from the player's own thread. */
    public void ensureReady() {
        if (handlerWrapper != null && handlerWrapper.handler != null
                && handlerWrapper.handler.getLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** Whether the device's API level is at least apiLevel. */
    public boolean supportsApi(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /** Lets go of the output surface. */
    public void releaseSurface() {
        surfaceRef = null;
    }

    public PlayerState currentState() {
        return (PlayerState) computeState();
    }

    public void applyState(PlayerState state, boolean notify) {
        this.state = state;
        applyState((Object) state, notify);
    }
}
