/*
 * Base for the vsync samplers. start sets the period estimate and posts one callback through the
 * subclass, and the subclass callback updates the sampled time and reposts while started is true.
 * stop clears started, removes the callback and resets the sampled time. Both times are volatile,
 * so other threads can read them without locking.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Choreographer;
import android.view.Display;

/**
 * Samples the display's vsync: the time of the last vsync and the vsync period (nanoseconds),
 * -9223372036854775807L until known. start() takes the period from the default display's refresh
 * rate and posts the first callback; stop() removes it.
 */
public abstract class VsyncSampler {
    public volatile long sampledVsyncTimeNs = -9223372036854775807L;
    public volatile long vsyncDurationNs = -9223372036854775807L;
    public final Choreographer choreographer;
    public final DisplayManager displayManager;
    public boolean started;

    protected VsyncSampler(Choreographer choreographer, DisplayManager displayManager) {
        this.choreographer = choreographer;
        this.displayManager = displayManager;
    }

    /** Posts the sampler's choreographer callback. */
    protected abstract void post();

    /** Removes the sampler's choreographer callback. */
    protected abstract void remove();

    public void start() {
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            float refreshRate = display.getRefreshRate();
            // The period is one second over the refresh rate: 60 Hz gives 1000000000 / 60 =
            // 16666666 ns after truncation. A rate of 0 or less stores the unknown value, and a
            // missing display keeps the previous period.
            vsyncDurationNs = refreshRate > 0 ? (long) (1000000000L / refreshRate) : -9223372036854775807L;
        }
        // The started guard stops repeated start calls from posting a second callback, while the
        // period above is still refreshed on each call.
        if (!started) {
            started = true;
            post();
        }
    }

    public void stop() {
        started = false;
        remove();
        sampledVsyncTimeNs = -9223372036854775807L;
    }
}
