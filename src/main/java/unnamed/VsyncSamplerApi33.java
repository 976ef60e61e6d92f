/*
 * Vsync sampler driven by vsync callbacks. Each onVsync stores the frame time, measures the period
 * from the frame timelines and reposts itself while started.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;

/**
 * Samples vsync with choreographer vsync callbacks (API 33), which also give the frame interval.
 */
public final class VsyncSamplerApi33 extends VsyncSampler implements Choreographer.VsyncCallback {
    public VsyncSamplerApi33(Choreographer choreographer, DisplayManager displayManager) {
        super(choreographer, displayManager);
    }

    @Override
    protected void post() {
        choreographer.postVsyncCallback(this);
    }

    @Override
    protected void remove() {
        choreographer.removeVsyncCallback(this);
    }

    @Override
    public void onVsync(Choreographer.FrameData data) {
        sampledVsyncTimeNs = data.getFrameTimeNanos();
        Choreographer.FrameTimeline[] timelines = data.getFrameTimelines();
        // With at least two timelines, the period is the gap between the first two expected
        // presentation times, for example about 16666667 ns at 60 Hz. With a single timeline, the
        // earlier period stays.
        if (timelines.length > 1) {
            vsyncDurationNs = timelines[1].getExpectedPresentationTimeNanos()
                - timelines[0].getExpectedPresentationTimeNanos();
        }
        if (started) {
            post();
        }
    }
}
