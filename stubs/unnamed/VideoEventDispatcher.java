// Stand-in for media3's VideoRendererEventListener.EventDispatcher (posts a video renderer's events to the application's listener), which no registry serves.
package unnamed;

import android.os.Handler;
import android.view.Surface;

public final class VideoEventDispatcher {
    /** Where events are posted; null when nobody listens. */
    public final Handler handler;
    public VideoSize lastVideoSize;
    public Surface firstFrameSurface;
    public long firstFrameRenderTimeMs;

    public VideoEventDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void videoSizeChanged(VideoSize videoSize) {
        if (handler != null) {
            handler.post(() -> lastVideoSize = videoSize);
        }
    }

    /** The first frame reached the surface at renderTimeMs. */
    public void renderedFirstFrame(Surface surface, long renderTimeMs) {
        // Set at once, even when handler is null; media3 posts this event only when a handler is
        // set.
        firstFrameSurface = surface;
        firstFrameRenderTimeMs = renderTimeMs;
    }
}
