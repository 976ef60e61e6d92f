/*
 * Wraps a child media source so that every period it creates becomes a TimeShiftedPeriod. All
 * these periods share one position mapper built from the given host, plus the duration taken from
 * the initializer. Releasing unwraps back to the child's period, so any handle passed to
 * releasePeriod must have come from this createPeriod.
 */
package unnamed;

public final class TimeShiftedSource extends ForwardingSource {
    public final long durationUs;
    public final SuspendHost positionMapper;

    public TimeShiftedSource(MediaSourceNode mediaSourceNode, PositionHost positionHost, DefaultRuntimeInitializer defaultRuntimeInitializer) {
        super(mediaSourceNode);
        this.durationUs = defaultRuntimeInitializer.durationUs;
        this.positionMapper = new SuspendHost(positionHost);
    }

    /**
     * The two sentinels, -9223372036854775807 and Long.MIN_VALUE, pass through unchanged, and so
     * do times before the offset j2. Otherwise the offset is removed, the remainder is mapped, and
     * the offset is added back. For example, j=5000 and j2=1000 give 1000 + toPeriod(4000).
     */
    public static long toPeriodTimeUs(long j, SuspendHost suspendHost, long j2) {
        if (j == -9223372036854775807L || j == Long.MIN_VALUE) {
            return j;
        }
        long j3 = j - j2;
        return j3 < 0 ? j : j2 + suspendHost.toPeriod(j3);
    }

    /**
     * Same steps as toPeriodTimeUs, but the remainder is mapped with toWindow.
     */
    public static long toWindowTimeUs(long j, SuspendHost suspendHost, long j2) {
        if (j == -9223372036854775807L || j == Long.MIN_VALUE) {
            return j;
        }
        long j3 = j - j2;
        return j3 < 0 ? j : j2 + suspendHost.toWindow(j3);
    }

    @Override
    public final PeriodHandle createPeriod(MediaPeriodId periodKey, Allocator sampleAllocator, long j) {
        PeriodHandle createdPeriod = super.createPeriod(periodKey, sampleAllocator, j);
        return new TimeShiftedPeriod(createdPeriod, this.positionMapper, this.durationUs);
    }

    @Override
    public final void prepareSourceInternal(StreamState streamState) {
        prepareChildSource(new PrepareAction(this, streamState, streamState));
    }

    @Override
    public final void releasePeriod(PeriodHandle periodHandle) {
        // The cast needs the handle to be a TimeShiftedPeriod; the child receives its own wrapped
        // period back.
        super.releasePeriod(((TimeShiftedPeriod) periodHandle).wrapped);
    }
}
