// Stand-in for the media3 period wrapper that shifts its child period's times (window time <-> period time), which no registry serves.
package unnamed;

public final class TimeShiftedPeriod implements PeriodHandle {
    public final PeriodHandle wrapped;
    public final SuspendHost positionMapper;
    public final long durationUs;

    public TimeShiftedPeriod(PeriodHandle wrapped, SuspendHost positionMapper, long durationUs) {
        this.wrapped = wrapped;
        this.positionMapper = positionMapper;
        this.durationUs = durationUs;
    }
}
