package unnamed;

/**
 * Start and end in microseconds. The constructor does not check their order.
 */
public final class TimeRange {
    public final long endUs;
    public final long startUs;

    public TimeRange(long j, long j2) {
        this.startUs = j;
        this.endUs = j2;
    }
}
