/*
 * Immutable start and end pair; UNSET holds the same sentinel value in both ends.
 */
package unnamed;

public final class TimeRange {
    public static final TimeRange UNSET = new TimeRange(-9223372036854775807L, -9223372036854775807L);
    public final long endUs;
    public final long startUs;

    public TimeRange(long j, long j2) {
        this.startUs = j;
        this.endUs = j2;
    }
}
