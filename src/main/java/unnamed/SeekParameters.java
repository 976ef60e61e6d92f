/*
 * Immutable seek tolerances plus a resolver. resolveSyncPosition builds a tolerance window around
 * the target with overflow-clamped arithmetic and picks whichever candidate sync sample lies
 * inside it.
 */
package unnamed;

/**
 * How far (microseconds) a seek may land before or after the requested position to reach a sync
 * sample. EXACT allows neither; CLOSEST_SYNC allows any.
 */
public final class SeekParameters {
    public static final SeekParameters EXACT = new SeekParameters(0, 0);
    public static final SeekParameters CLOSEST_SYNC = new SeekParameters(Long.MAX_VALUE, Long.MAX_VALUE);
    public static final SeekParameters DEFAULT = EXACT;

    public final long toleranceBeforeUs;
    public final long toleranceAfterUs;
    /**
     * toleranceBefore and toleranceAfter always hold the same values as their microsecond
     * counterparts.
     */
    public final long toleranceBefore;
    public final long toleranceAfter;

    public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
        // Negative tolerances are rejected, so the window always contains positionUs.
        if (toleranceBeforeUs < 0 || toleranceAfterUs < 0) {
            throw new IllegalArgumentException("Tolerances must not be negative");
        }
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
        this.toleranceBefore = toleranceBeforeUs;
        this.toleranceAfter = toleranceAfterUs;
    }

    /** The sync position to seek to for positionUs, given the sync samples around it. */
    public long resolveSyncPosition(long positionUs, long firstSyncUs, long secondSyncUs) {
        // EXACT short-circuits: the requested position is used unchanged.
        if (toleranceBeforeUs == 0 && toleranceAfterUs == 0) {
            return positionUs;
        }
        long minPositionUs = positionUs - toleranceBeforeUs;
        // Subtraction overflowed only if the operands had different signs and the result's sign
        // differs from positionUs. For example, -2 minus Long.MAX_VALUE wraps, so the lower edge
        // is clamped to Long.MIN_VALUE.
        if (((positionUs ^ toleranceBeforeUs) & (positionUs ^ minPositionUs)) < 0) {
            minPositionUs = Long.MIN_VALUE;
        }
        long maxPositionUs = positionUs + toleranceAfterUs;
        // Addition overflowed only when the result's sign differs from both operands. For example,
        // 10 + Long.MAX_VALUE wraps negative and is clamped to Long.MAX_VALUE.
        if (((positionUs ^ maxPositionUs) & (toleranceAfterUs ^ maxPositionUs)) < 0) {
            maxPositionUs = Long.MAX_VALUE;
        }
        boolean firstSyncPositionValid = minPositionUs <= firstSyncUs && firstSyncUs <= maxPositionUs;
        boolean secondSyncPositionValid = minPositionUs <= secondSyncUs && secondSyncUs <= maxPositionUs;
        if (firstSyncPositionValid && secondSyncPositionValid) {
            // When both candidates are inside the window the nearer one wins, with ties going to
            // the first. For example, position 1000 with syncs 900 and 1100 gives 900.
            return Math.abs(firstSyncUs - positionUs) <= Math.abs(secondSyncUs - positionUs) ? firstSyncUs : secondSyncUs;
        } else if (firstSyncPositionValid) {
            return firstSyncUs;
        } else if (secondSyncPositionValid) {
            return secondSyncUs;
        }
        // When neither candidate lies inside the window, the lower window edge is returned.
        return minPositionUs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SeekParameters other = (SeekParameters) obj;
        return toleranceBeforeUs == other.toleranceBeforeUs && toleranceAfterUs == other.toleranceAfterUs;
    }

    @Override
    public int hashCode() {
        // The int casts keep only the low 32 bits, which still gives equal objects equal hashes.
        return 31 * (int) toleranceBeforeUs + (int) toleranceAfterUs;
    }
}
