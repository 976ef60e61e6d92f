/*
 * FrameLayout hosting a TextureVideoPlayer preview. It reports the first hardware-accelerated draw
 * once a frame is ready, once per timestamp snapshot, and asks the editor to refresh when the
 * window regains focus. Both paths act only while the holder's active player is this view's player
 * and that player's preview layout is this view.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.widget.FrameLayout;

public final class PreviewFrameLayout extends FrameLayout {
    public final EditorHolder holder;
    public final TextureVideoPlayer player;

    public PreviewFrameLayout(EditorHolder holder, TextureVideoPlayer player, Activity activity) {
        super(activity);
        this.holder = holder;
        this.player = player;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // A null canvas throws NullPointerException before any drawing.
        canvas.getClass();
        super.dispatchDraw(canvas);
        // Read after the children are drawn, because only hardware-accelerated draws are reported.
        boolean hardwareAccelerated = canvas.isHardwareAccelerated();
        EditorHolder holder = this.holder;
        TextureVideoPlayer listener = this.player;
        // A replaced player, a replaced layout or an inactive event sink leaves nothing to report.
        if (holder.activePlayer != listener || listener.previewLayout != this || !listener.eventSink.isActive()) {
            return;
        }
        TimestampSnapshot timestampSnapshot = listener.timestamps;
        long playbackGeneration = listener.eventSink.generation;
        Ticket drawTicket = null;
        // The generation match drops snapshots from an earlier playback, and setting drawReported
        // inside the check keeps later redraws of the same snapshot from reporting again.
        if (timestampSnapshot.generation == playbackGeneration && hardwareAccelerated && timestampSnapshot.attached && timestampSnapshot.frameReady && !timestampSnapshot.drawReported) {
            timestampSnapshot.drawReported = true;
            drawTicket = new Ticket(playbackGeneration, timestampSnapshot.serial);
        }
        if (drawTicket == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("platform_hardware_draw serial=");
        sb.append(drawTicket.serial);
        EditorHolder.log(listener, sb.toString());
        // DrawRunnable is posted, so it runs after this draw pass rather than inside dispatchDraw.
        post(new DrawRunnable(holder, listener, this, drawTicket, 2));
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z) {
            EditorHolder holder = this.holder;
            TextureVideoPlayer listener = this.player;
            if (holder.activePlayer == listener && listener.previewLayout == this) {
                holder.requestRefresh(listener, "window_focus");
            }
        }
    }
}
