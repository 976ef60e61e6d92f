package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;
import android.view.Display;

/**
 * Samples vsync with choreographer vsync callbacks (API 33), which also give the frame interval.
 */
public final class VsyncSamplerApi33 extends VsyncSampler implements Choreographer.VsyncCallback {
    public final Choreographer choreographer;
    public final DisplayManager displayManager;
    public boolean started;

    public VsyncSamplerApi33(Choreographer choreographer, DisplayManager displayManager) {
        this.choreographer = choreographer;
        this.displayManager = displayManager;
    }

    @Override
    public void start() {
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            updateRefreshRate(display.getRefreshRate());
        }
        if (!started) {
            started = true;
            choreographer.postVsyncCallback(this);
        }
    }

    @Override
    public void stop() {
        started = false;
        choreographer.removeVsyncCallback(this);
        sampledVsyncTimeNs = -9223372036854775807L;
    }

    @Override
    public void onVsync(Choreographer.FrameData data) {
        sampledVsyncTimeNs = data.getFrameTimeNanos();
        Choreographer.FrameTimeline[] timelines = data.getFrameTimelines();
        if (timelines.length > 1) {
            vsyncDurationNs = timelines[1].getExpectedPresentationTimeNanos()
                - timelines[0].getExpectedPresentationTimeNanos();
        }
    }
}
