/*
 * Wraps one of two views with what is needed to unwire it: the first constructor is the editor
 * case and leaves holder and player null, the second is the source case and leaves session, owner
 * and binder null. dispose picks its branch by whether session is null.
 */
package unnamed;

import android.view.TextureView;
import android.view.View;

/**
 * The embedded preview view. For the editor preview it is the TextureView bound to the session's
 * frame clock under owner; for a source preview it is the frame layout around the player's
 * TextureView. dispose unwires the view only while it is still the current one.
 */
public final class PreviewHandle implements NativeView {
    public final View view;
    public final PreviewSession session;
    public final TextureOwner owner;
    public final SurfaceTextureBinder binder;
    public final EditorHolder holder;
    public final TextureVideoPlayer player;
    public final TextureView textureView;

    public PreviewHandle(TextureView textureView, PreviewSession session, TextureOwner owner, SurfaceTextureBinder binder) {
        this.view = textureView;
        this.textureView = textureView;
        this.session = session;
        this.owner = owner;
        this.binder = binder;
        this.holder = null;
        this.player = null;
    }

    public PreviewHandle(PreviewFrameLayout layout, EditorHolder holder, TextureVideoPlayer player, TextureView textureView) {
        this.view = layout;
        this.textureView = textureView;
        this.holder = holder;
        this.player = player;
        this.session = null;
        this.owner = null;
        this.binder = null;
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void dispose() {
        // Cleared first in both cases, so the discarded view stops calling back whichever branch
        // follows.
        this.textureView.setSurfaceTextureListener(null);
        if (this.session != null) {
            FrameClock clock = this.session.frameClock;
            // Only while this handle's owner still holds the clock; if a newer view took it, the
            // clock is left alone.
            if (clock.textureOwner == this.owner) {
                clock.reset();
                clock.textureOwner = null;
                // The session's surface owner is released only when it is this same owner too.
                if (this.session.surfaceOwner == this.owner) {
                    this.session.surfaceOwner = null;
                }
            }
            return;
        }
        if (this.player.textureView == this.textureView) {
            EditorHolder.detach(this.player);
        }
    }
}
