/*
 * A value pair whose equality compares both bandwidths.
 */
package unnamed;

/**
 * A point of an adaptive selection's bandwidth allocation: the total network bandwidth and the
 * part allocated to this selection, in bits per second.
 */
public final class Checkpoint {
    public final long totalBandwidth;
    public final long allocatedBandwidth;

    public Checkpoint(long totalBandwidth, long allocatedBandwidth) {
        this.totalBandwidth = totalBandwidth;
        this.allocatedBandwidth = allocatedBandwidth;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Checkpoint)) return false;
        Checkpoint other = (Checkpoint) obj;
        return totalBandwidth == other.totalBandwidth && allocatedBandwidth == other.allocatedBandwidth;
    }

    @Override
    public int hashCode() {
        // Each long is cut to its low 32 bits, and equal objects still hash alike. For example,
        // 1000000 and 500000 give 31 × 1000000 + 500000 = 31500000.
        return 31 * (int) totalBandwidth + (int) allocatedBandwidth;
    }
}
