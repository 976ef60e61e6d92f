package unnamed;

public final class TimeRange2 {
    /**
     * Both bounds use the same sentinel value.
     */
    public static final TimeRange2 UNSET = new TimeRange2(-9223372036854775807L, -9223372036854775807L);
    public final long startUs;
    public final long endUs;

    public TimeRange2(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
