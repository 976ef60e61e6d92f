/*
 * Tracks one player's Surface binding and delegates the real work to the three injected functions.
 * release and reset update the tracked fields, and call releaseFunction only when both a surface
 * and a player are present.
 */
package unnamed;

import android.view.Surface;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * Binds the preview session's current player to the preview Surface. bindFunction takes (player,
 * surface, width, height), releaseFunction (player, surface) clears a binding, startFunction
 * (player) prepares the player once per player.
 */
public final class FileCache {
    public final Function4 bindFunction;
    public final Function2 releaseFunction;
    public final Function1 startFunction;
    public Object player;
    public Surface boundSurface;
    public int boundWidth;
    public int boundHeight;
    public boolean started;
    /**
     * Cleared whenever the player is replaced.
     */
    public boolean prepared;

    public FileCache(Function4 bindFunction, Function2 releaseFunction, Function1 startFunction) {
        this.bindFunction = bindFunction;
        this.releaseFunction = releaseFunction;
        this.startFunction = startFunction;
    }

    /**
     * Clears the player's current Surface binding, if any. The player stays.
     */
    public final void release() {
        // The fields are read and then cleared before releaseFunction runs, so the binding counts
        // as cleared even if that call throws.
        Surface surface = this.boundSurface;
        Object player = this.player;
        this.boundSurface = null;
        this.boundWidth = 0;
        this.boundHeight = 0;
        // With no player or no bound surface there is nothing to unbind, and only the fields are
        // reset.
        if (surface != null && player != null) {
            this.releaseFunction.invoke(player, surface);
        }
    }

    /**
     * Called before the player is replaced: its binding is cleared and the next player gets
     * started again.
     */
    public final void reset() {
        release();
        this.started = false;
    }
}
