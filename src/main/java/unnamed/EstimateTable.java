/*
 * Starting bitrates indexed by group number; get reads the array directly, so a group outside it
 * throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

/** Initial bitrate estimates (bits per second), one per network quality group. */
public final class EstimateTable {
    public final long[] estimates;

    public EstimateTable(long... estimates) {
        this.estimates = estimates;
    }

    public long get(int group) {
        return estimates[group];
    }
}
