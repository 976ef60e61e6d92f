package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;
import android.view.Display;

/**
 * Samples vsync with choreographer frame callbacks while started; the period comes from the
 * default display's refresh rate.
 */
public final class VsyncSamplerLegacy extends VsyncSampler implements Choreographer.FrameCallback {
    public final Choreographer choreographer;
    public final DisplayManager displayManager;
    public boolean started;

    public VsyncSamplerLegacy(Choreographer choreographer, DisplayManager displayManager) {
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
            choreographer.postFrameCallback(this);
        }
    }

    @Override
    public void stop() {
        started = false;
        choreographer.removeFrameCallback(this);
        sampledVsyncTimeNs = -9223372036854775807L;
    }

    @Override
    public void doFrame(long vsyncTimeNs) {
        sampledVsyncTimeNs = vsyncTimeNs;
        if (started) {
            choreographer.postFrameCallbackDelayed(this, 500);
        }
    }
}
