// Stand-in for media3's FilteringMediaSource.FilteringMediaPeriod (a period that shows only the track types kept), which no registry serves.
package unnamed;

public final class FilteredPeriod implements PeriodHandle {
    public final PeriodHandle inner;
    /** The track types the period keeps. */
    public final FixedSet trackTypes;

    public FilteredPeriod(PeriodHandle inner, FixedSet trackTypes) {
        this.inner = inner;
        this.trackTypes = trackTypes;
    }
}
