/*
 * Owns the single active source preview. It wires a player to a TextureView surface, fits the
 * picture to the view, runs play, seek and readiness, and publishes events to one listener.
 * register installs a player and releases any other, requirePreview gates every id-based call, and
 * releaseTrack is the one path that frees a player and empties the slot. Events go out only for
 * the active player and only while a listener is set, so a released or replaced player falls
 * silent.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the one source preview player at a time: its TextureView wiring, play/pause/seek, and the
 * "state" updates sent to the source preview event listener. activePlayer is the preview the
 * platform view and the method calls address; every other player has been released.
 */
public final class EditorHolder {
    public final Activity activity;
    public final SourcePreviewProbe probe;
    public TextureVideoPlayer activePlayer;
    public BillingListener listener;
    public boolean closed;
    /**
     * A preview request still being prepared; dropped on close.
     */
    public Object pending;

    public EditorHolder(Activity activity) {
        this.activity = activity;
        this.probe = new SourcePreviewProbe(activity, new DebugSnapshotSupplier(this, 0), new DebugSnapshotSupplier(this, 1));
    }

    public static void log(TextureVideoPlayer player, String message) {
        Log.d("SourcePreview", "preview=" + player.id + " " + message);
    }

    /**
     * The player renders into a Surface made from the view's texture.
     */
    public static void attachTexture(TextureVideoPlayer player, SurfaceTexture surfaceTexture) {
        // Re-attaching the same texture while a surface exists does nothing, so repeated
        // availability callbacks do not restart the frame pairing.
        if (player.surfaceTexture == surfaceTexture && player.surface != null) {
            return;
        }
        // Any older surface is cleared from the player and released before the new one is made.
        detachTexture(player);
        Surface surface = new Surface(surfaceTexture);
        player.surfaceTexture = surfaceTexture;
        player.surface = surface;
        // A new pairing: the player's first frame into this surface and the texture update after it.
        FramePairState pair = player.eventSink;
        pair.texture = surfaceTexture;
        pair.textureUpdated = false;
        pair.frameRendered = false;
        pair.active = true;
        // Bumping generation invalidates draw tickets from the previous pairing; DrawRunnable
        // compares them before marking the player ready.
        pair.generation++;
        player.displayInfo.setVideoSurface(surface);
        log(player, "texture_attached");
    }

    public static void detachTexture(TextureVideoPlayer player) {
        // The fields are nulled and the player's video surface is cleared before the surface
        // itself is released.
        Surface surface = player.surface;
        player.surface = null;
        player.surfaceTexture = null;
        if (surface != null) {
            player.displayInfo.clearVideoSurface(surface);
            surface.release();
            log(player, "texture_detached");
        }
    }

    /**
     * Unwires the player from the view it was shown in, so a new platform view can take it.
     */
    public static void detach(TextureVideoPlayer player) {
        TextureView textureView = player.textureView;
        if (textureView != null) {
            // Removing the listener first stops the old view's texture callbacks from reaching the
            // player after it is detached.
            textureView.setSurfaceTextureListener(null);
        }
        detachTexture(player);
        PreviewFrameLayout layout = player.previewLayout;
        if (layout != null) {
            ViewParent parent = layout.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(layout);
            }
        }
        player.textureView = null;
        player.previewLayout = null;
        player.textureBinder = null;
    }

    /**
     * Scales the texture so the whole video fits the view with its aspect ratio kept, centred.
     */
    public static void updateTransform(TextureVideoPlayer player) {
        TextureView textureView = player.textureView;
        VideoSize size = player.videoSize;
        // Nothing changes until both the video size and the view's laid-out size are positive; the
        // existing transform stays.
        if (textureView == null || size == null || size.width <= 0 || size.height <= 0) {
            return;
        }
        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();
        if (viewWidth <= 0f || viewHeight <= 0f) {
            return;
        }
        // Example: a 1920×1080 video (aspect 1.78) in a 1080×1920 view (0.5625) is wider, so
        // scaleY = 0.5625 / 1.78 ≈ 0.32 and the picture is letterboxed. A narrower video shrinks
        // scaleX instead, so one axis always stays at 1.
        float videoAspect = size.width / (float) size.height;
        float viewAspect = viewWidth / viewHeight;
        float scaleX = 1f;
        float scaleY = 1f;
        if (videoAspect > viewAspect) {
            scaleY = viewAspect / videoAspect;
        } else {
            scaleX = videoAspect / viewAspect;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);
        textureView.setTransform(matrix);
    }

    public static void applyTextureLayout(TextureVideoPlayer player) {
        updateTransform(player);
    }

    /**
     * The preview with this id, which must be the active one.
     */
    public final TextureVideoPlayer requirePreview(String previewId) {
        TextureVideoPlayer player = this.activePlayer;
        // A closed holder, an empty slot, a released player and a different id all fail with the
        // same invalid_state error.
        if (this.closed || player == null || player.released || !player.id.equals(previewId)) {
            throw new AssetException("invalid_state", "Unknown source preview", false);
        }
        return player;
    }

    /**
     * Makes the player the active preview; a different previous one is released.
     */
    public final void register(TextureVideoPlayer player) {
        TextureVideoPlayer previous = this.activePlayer;
        if (previous != null && previous != player) {
            // Replacing releases the previous player, which sends that player a closed event and
            // empties the slot before the new player takes it.
            releaseTrack(previous, "replaced");
        }
        // The event listener is added only when the player is new to the slot, so registering the
        // same player again does not stack listeners.
        if (previous != player) {
            player.displayInfo.addListener(new PlaybackEventSource() {
                @Override
                public void onRenderedFirstFrame() {
                    player.eventSink.frameRendered = true;
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // State 4 sets the ended flag; other state changes are not published from
                    // here.
                    if (state == 4) {
                        player.playbackState.ended = true;
                        publishState(player);
                    }
                }

                @Override
                public void onError(PlaybackEvent error) {
                    player.playbackState.failed = true;
                    publishState(player);
                }
            });
        }
        this.activePlayer = player;
        publishState(player);
    }

    /**
     * The editor preview is paused first (cleanup), so only one video plays.
     */
    public final void play(String previewId, CleanupHook cleanup) {
        // The id is checked before cleanup runs, so a bad id fails without pausing the editor
        // preview.
        TextureVideoPlayer player = requirePreview(previewId);
        cleanup.invoke();
        PlaybackState state = player.playbackState;
        state.paused = false;
        state.playing = true;
        player.displayInfo.setPlayWhenReady(true);
        publishState(player);
    }

    public final void seek(long positionUs, String previewId) {
        TextureVideoPlayer player = requirePreview(previewId);
        // Microseconds are truncated to milliseconds: 1,234,567 µs seeks to 1,234 ms.
        long positionMs = positionUs / 1000L;
        player.pendingSeekMs = positionMs;
        player.displayInfo.seekTo(positionMs);
        publishState(player);
    }

    /**
     * The first frame pair seen on the texture makes the player ready.
     */
    public final void markReady(TextureVideoPlayer player, String reason) {
        // Only the first call has an effect; later reasons are ignored and nothing is published
        // again.
        if (player.prepared) {
            return;
        }
        player.prepared = true;
        player.playbackState.prepared = true;
        player.playbackState.ready = true;
        log(player, "ready reason=" + reason);
        publishState(player);
    }

    public final void refresh(TextureVideoPlayer player) {
        requestRefresh(player, "surface");
        publishState(player);
    }

    public final void requestRefresh(TextureVideoPlayer player, String reason) {
        TextureView textureView = player.textureView;
        // Without a view there is nothing to redraw, and nothing is logged.
        if (textureView == null) {
            return;
        }
        textureView.invalidate();
        PreviewFrameLayout layout = player.previewLayout;
        if (layout != null) {
            layout.invalidate();
        }
        log(player, "refresh_requested reason=" + reason);
    }

    public final void publishState(TextureVideoPlayer player) {
        notifyPlayer(player, "state", null);
    }

    /**
     * Sends {type, previewId, status[, positionUs, durationUs] + extra} to the listener, if any.
     */
    public final void notifyPlayer(TextureVideoPlayer player, String type, Map extra) {
        BillingListener sink = this.listener;
        if (sink == null || player != this.activePlayer) {
            return;
        }
        LinkedHashMap event = new LinkedHashMap();
        event.put("type", type);
        event.put("previewId", player.id);
        event.put("status", player.playbackState.describeStatus());
        // Once the player is released, events carry only the status, without position or duration.
        if (!player.released) {
            event.put("positionUs", player.displayInfo.getPositionMs() * 1000L);
            event.put("durationUs", player.displayInfo.getDurationMs() * 1000L);
        }
        if (extra != null) {
            // Extra entries are merged last, so they can overwrite type, previewId, status or the
            // positions.
            event.putAll(extra);
        }
        sink.success(event);
    }

    public final void releasePlayer(TextureVideoPlayer player) {
        releaseTrack(player, "released");
    }

    /**
     * Stops and frees the player; the active preview slot is emptied when it held this one.
     */
    public final void releaseTrack(TextureVideoPlayer player, String reason) {
        // The released flag makes release idempotent: a second call, including one from
        // closeActive, does nothing.
        if (player.released) {
            return;
        }
        detach(player);
        // released is set before the closed event, so that event carries the status but no
        // position or duration.
        player.released = true;
        player.displayInfo.release();
        log(player, "released reason=" + reason);
        if (this.activePlayer == player) {
            // The closed event must go out before the slot is emptied, because notifyPlayer sends
            // only for the active player.
            notifyPlayer(player, "closed", null);
            this.activePlayer = null;
        }
    }

    public final void closeActive() {
        TextureVideoPlayer player = this.activePlayer;
        if (player != null) {
            releaseTrack(player, "closed");
        }
    }

    public final void close() {
        // The active player is released while the listener is still set, so its closed event is
        // delivered before the listener is dropped.
        closeActive();
        this.listener = null;
    }
}
