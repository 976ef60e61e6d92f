// Stand-in for media3 CompositionPlayer's state machinery (SimpleBasePlayer: commands, state snapshots, child players); no playback here.
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CompositionController extends PlaybackHandle {
    /** The player state as last applied (PlaybackHandle.state; this class's own state is the prepare stage). */
    @Override
    public Object computeState() {
        return ((PlaybackHandle) this).state;
    }

    @Override
    public void applyState(Object state, boolean notify) {
    }

    public final ArrayList children = new ArrayList();
    public final Set pendingTasks = new HashSet();
    public final Timeline timeline = new Timeline();
    public Object composition;
    public ControllerState currentState;
    /** 1 once the composition was set and the player is preparing or ready. */
    public int state;
    public boolean stale;
    public boolean keepPosition;
    public int primaryIndex;
    public int secondaryIndex;
    public int rebuildCount;
    public final Thread applicationThread = Thread.currentThread();

    /** Fails when called off the thread the controller was made on. */
    public void verifyState() {
        if (Thread.currentThread() != this.applicationThread) {
            throw new IllegalStateException("Player is accessed on the wrong thread.");
        }
    }

    /** Command 2 (prepare) is available once a composition is set. */
    public boolean isCommandAvailable(int command) {
        // Every command but 2 counts as available here, while a media3 player reports only the
        // commands in its available set.
        return command != 2 || this.composition != null;
    }

    /**
     * resolvedTimeline is ignored and no child player is made; only the indices, the flag and a
     * count are kept, whereas media3's CompositionPlayer builds its sequence players from the
     * composition.
     */
    public void rebuild(Object resolvedTimeline, int primaryIndex, int secondaryIndex, boolean keepPosition) {
        this.primaryIndex = primaryIndex;
        this.secondaryIndex = secondaryIndex;
        this.keepPosition = keepPosition;
        this.rebuildCount++;
    }

    public void notifyRebuilt() {
    }

    public ControllerState buildState() {
        return this.currentState;
    }

    public void updateState(ControllerState state, boolean force) {
        if (force || state != this.currentState) {
            this.currentState = state;
        }
    }

    /** The composition's timeline: resolve gives the form the children are rebuilt from. */
    public static final class Timeline {
        public Object resolve(int state, boolean keepPosition) {
            return this;
        }
    }
}
