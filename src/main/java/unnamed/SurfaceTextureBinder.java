/*
 * A TextureView listener with two modes chosen by the constructor. Mode 0 ties a PreviewSession's
 * FrameClock to a TextureOwner; mode 1 ties an EditorHolder to a TextureVideoPlayer. Each callback
 * acts only when the texture is still the one this binder tracks: the view's current texture, the
 * clock's current texture for the owner, or the texture of the holder's active player. Otherwise
 * it returns. In mode 0, availability and size events store the size in the clock, publish it, and
 * then redraw the draft or report the surface lost; update events record a timestamped Event. In
 * mode 1, the events attach, transform, detach or mark the player ready.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

public final class SurfaceTextureBinder implements TextureView.SurfaceTextureListener {
    /**
     * Set to 0 by the preview constructor and 1 by the editor constructor; the switch default
     * branches handle mode 1.
     */
    public final int mode;
    /**
     * PreviewSession in mode 0 and EditorHolder in mode 1. Callbacks cast it by mode.
     */
    public final Object owner;
    /**
     * TextureOwner in mode 0 and TextureVideoPlayer in mode 1.
     */
    public final Object target;
    public final TextureView textureView;

    public SurfaceTextureBinder(EditorHolder editorHolder, TextureVideoPlayer textureVideoPlayer, TextureView textureView) {
        this.mode = 1;
        this.owner = editorHolder;
        this.target = textureVideoPlayer;
        this.textureView = textureView;
    }

    /**
     * True only while the holder's active player is this binder's player and that player still
     * uses this binder's TextureView. Valid only in mode 1, because owner is cast to EditorHolder.
     */
    public boolean isBound() {
        TextureVideoPlayer active = ((EditorHolder) this.owner).activePlayer;
        TextureVideoPlayer player = (TextureVideoPlayer) this.target;
        return active == player && player.textureView == this.textureView;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        switch (this.mode) {
            case 0:
                surfaceTexture.getClass();
                // Ignores a texture that is no longer the view's current one.
                if (this.textureView.getSurfaceTexture() == surfaceTexture) {
                    FrameClock frameClock = ((PreviewSession) this.owner).frameClock;
                    TextureOwner textureOwner = (TextureOwner) this.target;
                    frameClock.getClass();
                    // The clock is updated only when it is not released, still belongs to this
                    // owner, and is not set to ignore this texture.
                    if (!frameClock.released && frameClock.textureOwner == textureOwner && !frameClock.ignoredTextures.contains(surfaceTexture)) {
                        // A new Surface is made only for a different texture or when none is held.
                        // The old surface is released first, and then the texture and new Surface
                        // are stored together.
                        if (frameClock.surfaceTexture != surfaceTexture || frameClock.surface == null) {
                            frameClock.releaseSurface();
                            Surface surface = new Surface(surfaceTexture);
                            frameClock.surfaceTexture = surfaceTexture;
                            frameClock.surface = surface;
                        }
                        // Negative sizes are clamped to 0, so width -1 is stored as 0.
                        if (width < 0) {
                            width = 0;
                        }
                        frameClock.width = width;
                        if (height < 0) {
                            height = 0;
                        }
                        frameClock.height = height;
                        // ready is recomputed after the surface and size are stored, so publish()
                        // runs with every field set.
                        frameClock.ready = frameClock.isReady();
                        frameClock.publish();
                    }
                    // This check runs even when the clock was not updated above; the draft is
                    // redrawn only if the clock is ready.
                    if (((PreviewSession) this.owner).frameClock.isReady()) {
                        PreviewSession.representDraft((PreviewSession) this.owner);
                        return;
                    }
                    return;
                }
                return;
            default:
                TextureVideoPlayer textureVideoPlayer = (TextureVideoPlayer) this.target;
                EditorHolder editorHolder = (EditorHolder) this.owner;
                surfaceTexture.getClass();
                if (isBound()) {
                    editorHolder.getClass();
                    EditorHolder.attachTexture(textureVideoPlayer, surfaceTexture);
                    EditorHolder.updateTransform(textureVideoPlayer);
                    editorHolder.refresh(textureVideoPlayer);
                    return;
                }
                return;
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        int mode = this.mode;
        Object target = this.target;
        Object owner = this.owner;
        switch (mode) {
            case 0:
                surfaceTexture.getClass();
                FrameClock frameClock = ((PreviewSession) owner).frameClock;
                TextureOwner textureOwner = (TextureOwner) target;
                frameClock.getClass();
                // The surface is released only if the destroyed texture is the clock's current one
                // for this owner.
                if (frameClock.isCurrent(textureOwner, surfaceTexture)) {
                    frameClock.releaseSurface();
                    break;
                }
                break;
            default:
                EditorHolder editorHolder = (EditorHolder) owner;
                TextureVideoPlayer textureVideoPlayer = (TextureVideoPlayer) target;
                surfaceTexture.getClass();
                // Detaches only when the destroyed texture is the one attached to this player.
                if (isBound() && textureVideoPlayer.surfaceTexture == surfaceTexture) {
                    editorHolder.getClass();
                    EditorHolder.detachTexture(textureVideoPlayer);
                    editorHolder.refresh(textureVideoPlayer);
                    break;
                }
                break;
        }
        // Returning true lets TextureView release the SurfaceTexture. This happens in both modes,
        // even when the event was ignored.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        int mode = this.mode;
        surfaceTexture.getClass();
        switch (mode) {
            case 0:
                if (this.textureView.getSurfaceTexture() == surfaceTexture) {
                    FrameClock frameClock = ((PreviewSession) this.owner).frameClock;
                    TextureOwner textureOwner = (TextureOwner) this.target;
                    frameClock.getClass();
                    if (frameClock.isCurrent(textureOwner, surfaceTexture)) {
                        if (width < 0) {
                            width = 0;
                        }
                        frameClock.width = width;
                        if (height < 0) {
                            height = 0;
                        }
                        frameClock.height = height;
                        frameClock.ready = frameClock.isReady();
                        // If the new size leaves the clock not ready, the current frame is reset
                        // before publishing.
                        if (!frameClock.isReady()) {
                            frameClock.resetFrame();
                        }
                        frameClock.publish();
                    }
                    // This runs whether or not the clock was updated: a not-ready clock leads to
                    // onSurfaceLost, and a ready one redraws the draft.
                    if (!((PreviewSession) this.owner).frameClock.isReady()) {
                        ((PreviewSession) this.owner).onSurfaceLost();
                        return;
                    } else {
                        PreviewSession.representDraft((PreviewSession) this.owner);
                        return;
                    }
                }
                return;
            default:
                if (isBound()) {
                    TextureVideoPlayer textureVideoPlayer = (TextureVideoPlayer) this.target;
                    if (textureVideoPlayer.surfaceTexture == surfaceTexture) {
                        // On resize only the transform is recomputed; the texture stays attached.
                        EditorHolder.updateTransform(textureVideoPlayer);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        int mode = this.mode;
        surfaceTexture.getClass();
        switch (mode) {
            case 0:
                if (((PreviewSession) this.owner).frameClock.isCurrent((TextureOwner) this.target, surfaceTexture) && this.textureView.getSurfaceTexture() == surfaceTexture) {
                    // One timestamp both stamps the event and is compared with the pending frame's
                    // deadline.
                    long nanoTime = System.nanoTime();
                    // The event records owner, texture, the clock's surfaceVersion and the
                    // session's generation along with the time, and it replaces any earlier
                    // pendingEvent.
                    Event exportSession = new Event((TextureOwner) this.target, surfaceTexture, ((PreviewSession) this.owner).frameClock.surfaceVersion, ((PreviewSession) this.owner).generation, nanoTime);
                    PreviewSession previewSession = (PreviewSession) this.owner;
                    previewSession.pendingEvent = exportSession;
                    FrameUpdate frameSink = previewSession.pendingFrame;
                    // The pending frame goes to accountStore once its deadline has passed. With
                    // deadline 100, a nanoTime of 100 already qualifies.
                    if (frameSink != null && nanoTime >= frameSink.deadlineNs) {
                        previewSession.accountStore.observe(frameSink);
                        return;
                    }
                    return;
                }
                return;
            default:
                EditorHolder editorHolder = (EditorHolder) this.owner;
                TextureVideoPlayer textureVideoPlayer = (TextureVideoPlayer) this.target;
                surfaceTexture.getClass();
                if (!isBound() || textureVideoPlayer.surfaceTexture != surfaceTexture) {
                    return;
                }
                // The first update while isPlaying is false sets it and logs the texture
                // timestamp; later updates skip the log.
                if (!textureVideoPlayer.isPlaying) {
                    textureVideoPlayer.isPlaying = true;
                    editorHolder.getClass();
                    EditorHolder.log(textureVideoPlayer, "texture_updated timestampNs=" + surfaceTexture.getTimestamp());
                }
                // Marks the texture side of the pair as updated when it belongs to this texture
                FramePairState eventSink = textureVideoPlayer.eventSink;
                boolean paired;
                if ((SurfaceTexture) eventSink.texture != surfaceTexture) {
                    paired = false;
                } else {
                    eventSink.textureUpdated = true;
                    paired = eventSink.frameRendered;
                }
                // Ready is marked only when a texture update and a rendered frame have both been
                // seen for this texture and the player is not yet prepared.
                if (paired && !textureVideoPlayer.prepared) {
                    editorHolder.markReady(textureVideoPlayer, "texture_pair");
                    return;
                }
                return;
        }
    }

    /**
     * The mode 0 constructor, whose arguments come in a different order from the mode 1
     * constructor.
     */
    public SurfaceTextureBinder(TextureView textureView, PreviewSession previewSession, TextureOwner textureOwner) {
        this.mode = 0;
        this.textureView = textureView;
        this.owner = previewSession;
        this.target = textureOwner;
    }
}
