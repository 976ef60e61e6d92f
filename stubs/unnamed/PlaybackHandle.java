// Stand-in for media3's SimpleBasePlayer (the player engine's state-driven player base), which no registry serves.
package unnamed;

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
}
