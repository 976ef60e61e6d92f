package unnamed;

/**
 * Samples the display's vsync: the time of the last vsync and the vsync period (nanoseconds),
 * -9223372036854775807L until known.
 */
public abstract class VsyncSampler {
    public volatile long sampledVsyncTimeNs = -9223372036854775807L;
    public volatile long vsyncDurationNs = -9223372036854775807L;

    public abstract void start();

    public abstract void stop();

    /** Sets the vsync period from a display refresh rate in Hz. */
    protected final void updateRefreshRate(float refreshRate) {
        vsyncDurationNs = refreshRate > 0 ? (long) (1000000000L / refreshRate) : -9223372036854775807L;
    }
}
