/*
 * Redraws a texture-based video preview, but only if the player, views and frame ticket it was
 * created for are still current when it runs.
 */
package unnamed;

import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

public final class RedrawTask implements Runnable {
    public final EditorHolder holder;
    public final TextureVideoPlayer player;
    public final TextureView textureView;
    public final FrameLayout container;
    public final Ticket ticket;
    public final String reason;

    public RedrawTask(EditorHolder manager, TextureVideoPlayer playerState, TextureView textureView, PreviewFrameLayout container, Ticket ticket, String reason) {
        this.holder = manager;
        this.player = playerState;
        this.textureView = textureView;
        this.container = container;
        this.ticket = ticket;
        this.reason = reason;
    }

    @Override
    public void run() {
        EditorHolder editorHolder = this.holder;
        TextureVideoPlayer textureVideoPlayer = this.player;
        TextureView textureView = this.textureView;
        View view = this.container;
        Ticket callback = this.ticket;
        String str = this.reason;
        long j = callback.serial;
        // If the holder has switched players, or the player's texture view or preview layout was
        // replaced, or its event sink is not ready, the task does nothing.
        if (editorHolder.activePlayer == textureVideoPlayer && textureVideoPlayer.textureView == textureView && textureVideoPlayer.previewLayout == view && textureVideoPlayer.eventSink.isReady()) {
            TimestampSnapshot timestampSnapshot = textureVideoPlayer.timestamps;
            // The ticket must match the current frame position and the last recorded nano time, so
            // a ticket from an earlier frame is ignored.
            if (timestampSnapshot.isInitialized && callback.generation == timestampSnapshot.framePosition && j == timestampSnapshot.lastNanoTime) {
                timestampSnapshot.hasTimestamp = true;
                textureView.invalidate();
                view.invalidate();
                // The parent is invalidated only when it is itself a View; other ViewParent kinds
                // are skipped.
                ViewParent parent = view.getParent();
                View parentView = null;
                if (parent instanceof View) {
                    parentView = (View) parent;
                }
                if (parentView != null) {
                    parentView.invalidate();
                }
                EditorHolder.log(textureVideoPlayer, "platform_redraw_requested serial=" + j + " reason=" + str);
            }
        }
    }
}
