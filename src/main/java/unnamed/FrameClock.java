/*
 * Holds one session's preview surface state and frame-matching data, and reaches the session only
 * through the four callbacks. publish binds or unbinds the player from the current fields, while
 * releaseSurface, reset and stop tear state down in widening scope, from the Surface alone to the
 * whole owner. FrameRecorder fills pendingFrames, stamping each with surfaceVersion, and
 * resolveFrameTime answers from the last matched timestamp.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * The preview surface as the session sees it: which TextureView owner is current, its
 * SurfaceTexture, the Surface made from it and its size, and which rendered frame the texture
 * shows. Frames are matched by SurfaceTexture timestamp: pendingFrames maps a buffer timestamp to
 * the frame rendered into it, and lastTimestamp/lastFrameTime hold the last matched pair.
 * surfaceVersion rises each time the player is replaced, so frames of an older player never match.
 */
public final class FrameClock {
    /**
     * Clears the player's binding to the Surface about to go away.
     */
    public final Function0 onUnbind;
    /**
     * Releases a Surface this clock made.
     */
    public final Function1 surfaceReleaser;
    /**
     * Tells the session its surface is gone.
     */
    public final Function0 onLost;
    /**
     * Hands (surface, width, height) to the session to bind the player.
     */
    public final Function3 onSurfaceChanged;
    /**
     * Compared by reference in isCurrent, so a callback from a previous owner never counts as
     * current.
     */
    public TextureOwner textureOwner;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public int width;
    public int height;
    public boolean ready;
    public boolean released;
    /**
     * Starts at 0 and only grows, through invalidate; each frame is stamped with it when recorded.
     */
    public long surfaceVersion;
    public Long lastFrameTime;
    public Long lastTimestamp;
    /**
     * Maps a Long release timestamp in nanoseconds to its PendingFrame; insertion order lets the
     * oldest entry be evicted first.
     */
    public final LinkedHashMap pendingFrames;
    /**
     * Identity-based, so textures are matched by reference, never by equals.
     */
    public final Set ignoredTextures;

    public FrameClock(Function0 onUnbind, Function1 surfaceReleaser, Function0 onLost, Function3 onSurfaceChanged) {
        this.onUnbind = onUnbind;
        this.surfaceReleaser = surfaceReleaser;
        this.onLost = onLost;
        this.onSurfaceChanged = onSurfaceChanged;
        this.pendingFrames = new LinkedHashMap();
        this.ignoredTextures = Collections.newSetFromMap(new IdentityHashMap());
    }

    /**
     * Ready means an owner, its texture and a Surface are all present with a positive size.
     */
    public final boolean isReady() {
        // released is checked first; the ready field is not consulted, so the zero size that reset
        // leaves is what makes this false.
        return !this.released && this.textureOwner != null && this.surfaceTexture != null && this.surface != null && this.width > 0 && this.height > 0;
    }

    public final boolean isCurrent(TextureOwner owner, SurfaceTexture texture) {
        return !this.released && this.textureOwner == owner && this.surfaceTexture == texture;
    }

    /**
     * The frame time shown by the buffer with this timestamp, or null when that buffer is not the
     * last matched one.
     */
    public final Long resolveFrameTime(long timestamp) {
        Long last = this.lastTimestamp;
        // With lastTimestamp at 5000, a query for 5000 returns lastFrameTime and a query for 4999
        // returns null; before any match, both fields are null.
        if (last == null || last.longValue() != timestamp) {
            return null;
        }
        return this.lastFrameTime;
    }

    public final Long presentedPositionUs(long timestamp) {
        // Even a recorded match gives null while no ready surface is held.
        if (!isReady()) {
            return null;
        }
        return resolveFrameTime(timestamp);
    }

    /**
     * Forgets the shown frame; what the texture displays no longer counts as presented.
     */
    public final void resetFrame() {
        this.lastFrameTime = null;
        this.lastTimestamp = null;
    }

    /**
     * Called when the player is replaced: frames rendered or awaited for the old one stop matching.
     */
    public final void invalidate() {
        // After this, no PendingFrame stamped earlier equals surfaceVersion, and the map is
        // emptied as well, so old frames are neither kept nor matched.
        this.surfaceVersion += 1L;
        this.pendingFrames.clear();
        resetFrame();
    }

    /**
     * Pushes the current surface to the session: a ready surface is bound to the player, an
     * unready one is unbound.
     */
    public final void publish() {
        if (isReady()) {
            // Width and height are boxed because Function3 takes objects.
            this.onSurfaceChanged.invoke(this.surface, Integer.valueOf(this.width), Integer.valueOf(this.height));
        } else {
            this.onUnbind.invoke();
        }
    }

    /**
     * A new player renders nothing until it has the surface, so asking for a frame publishes it.
     */
    public final void requestFrame() {
        publish();
    }

    /**
     * Unbinds and releases the Surface made from the texture. The session hears of the loss only
     * when a Surface was actually held.
     */
    public final void releaseSurface() {
        Surface old = this.surface;
        // Returning early when no Surface is held keeps a repeated call from reporting the loss
        // twice.
        if (old == null) {
            return;
        }
        // The player is unbound before the Surface is freed, and onLost fires last, once the state
        // has been cleared.
        this.onUnbind.invoke();
        this.surface = null;
        this.ready = false;
        resetFrame();
        this.surfaceReleaser.invoke(old);
        this.onLost.invoke();
    }

    /**
     * Drops the texture of the previous owner before a new one is installed.
     */
    public final void reset() {
        // Runs while surface is still set, so the loss is reported; texture and size are cleared
        // afterwards, which leaves isReady false.
        releaseSurface();
        this.surfaceTexture = null;
        this.width = 0;
        this.height = 0;
        this.ready = false;
    }

    /**
     * Teardown: after released is set, the texture is dropped and the player unbound.
     */
    public final void stop() {
        // Captured before the fields are cleared so the old Surface can still be released; unlike
        // releaseSurface, onUnbind runs even when no Surface is held, and onLost is not called.
        Surface old = this.surface;
        this.surface = null;
        this.textureOwner = null;
        this.surfaceTexture = null;
        this.ready = false;
        resetFrame();
        this.onUnbind.invoke();
        if (old != null) {
            this.surfaceReleaser.invoke(old);
        }
    }
}
