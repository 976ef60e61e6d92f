/*
 * Vsync sampler driven by frame callbacks. Each doFrame stores the vsync time and, while started,
 * schedules the next sample 500 ms later, so the time is refreshed about twice a second. The
 * period stays the refresh-rate estimate set by start.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;

/**
 * Samples vsync with choreographer frame callbacks while started; the period comes from the
 * default display's refresh rate.
 */
public final class VsyncSamplerLegacy extends VsyncSampler implements Choreographer.FrameCallback {
    public VsyncSamplerLegacy(Choreographer choreographer, DisplayManager displayManager) {
        super(choreographer, displayManager);
    }

    @Override
    protected void post() {
        choreographer.postFrameCallback(this);
    }

    @Override
    protected void remove() {
        choreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long vsyncTimeNs) {
        sampledVsyncTimeNs = vsyncTimeNs;
        if (started) {
            choreographer.postFrameCallbackDelayed(this, 500);
        }
    }
}
