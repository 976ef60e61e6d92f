/*
 * Answers which ad group a playback position falls in or comes before. Both lookups scan
 * adGroupTimesUs, skip groups with no ads left, and treat a time of Long.MIN_VALUE as lying at the
 * period end.
 */
package unnamed;

/**
 * The ad groups of a period and where they are placed (microseconds; Long.MIN_VALUE for a
 * postroll). NONE has no ad groups.
 */
public final class AdPlaybackState {
    public static final AdPlaybackState NONE = new AdPlaybackState(null, new long[0], new AdGroup[0]);

    public final Object adsId;
    public final int adGroupCount;
    public final long[] adGroupTimesUs;
    public final AdGroup[] adGroups;

    public AdPlaybackState(Object adsId, long[] adGroupTimesUs, AdGroup[] adGroups) {
        this.adsId = adsId;
        this.adGroupTimesUs = adGroupTimesUs;
        this.adGroups = adGroups;
        // adGroupTimesUs and adGroups are used as parallel arrays, and the group count comes from
        // adGroups.
        this.adGroupCount = adGroups.length;
    }

    public AdGroup getAdGroup(int adGroupIndex) {
        return adGroups[adGroupIndex];
    }

    /** Whether the group still has ads to play (none of its ads is played, skipped or failed). */
    private boolean hasUnplayedAds(int adGroupIndex) {
        AdGroup group = adGroups[adGroupIndex];
        // A count of -1 always counts as having ads left. Otherwise ads remain when
        // findNextAdIndex(-1) finds an index below count.
        return group.count == -1 || group.findNextAdIndex(-1) < group.count;
    }

    /** The index of the last ad group at or before positionUs that has ads left, or -1. */
    public int getAdGroupIndexForPositionUs(long positionUs, long periodDurationUs) {
        // Walks back from the last group. With times [0, 5000000] and position 3000000, group 1 is
        // passed over and group 0 is the candidate.
        int index = adGroupCount - 1;
        while (index >= 0 && isPositionBeforeAdGroup(positionUs, periodDurationUs, index)) {
            index--;
        }
        // Only the nearest group at or before the position is tested for remaining ads. If it has
        // none, the result is -1 even when an earlier group still has some.
        return index >= 0 && hasUnplayedAds(index) ? index : -1;
    }

    /** The index of the first ad group after positionUs that has ads left, or -1. */
    public int getAdGroupIndexAfterPositionUs(long positionUs, long periodDurationUs) {
        // No group follows a position of Long.MIN_VALUE, or a position at or past a known period
        // duration.
        if (positionUs == Long.MIN_VALUE
            || (periodDurationUs != -9223372036854775807L && positionUs >= periodDurationUs)) {
            return -1;
        }
        int index = 0;
        // A postroll is never skipped for its time, only when it has no ads left.
        while (index < adGroupCount
            && ((adGroupTimesUs[index] != Long.MIN_VALUE && adGroupTimesUs[index] <= positionUs)
                || !hasUnplayedAds(index))) {
            index++;
        }
        return index < adGroupCount ? index : -1;
    }

    private boolean isPositionBeforeAdGroup(long positionUs, long periodDurationUs, int adGroupIndex) {
        if (positionUs == Long.MIN_VALUE) {
            return false;
        }
        long adGroupPositionUs = adGroupTimesUs[adGroupIndex];
        if (adGroupPositionUs == Long.MIN_VALUE) {
            // A position counts as before the postroll when periodDurationUs is
            // -9223372036854775807 or the position is before the period's end.
            return periodDurationUs == -9223372036854775807L || positionUs < periodDurationUs;
        }
        return positionUs < adGroupPositionUs;
    }
}
