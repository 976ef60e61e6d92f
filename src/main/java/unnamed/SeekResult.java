/*
 * Immutable outcome value. NONE is a shared instance, so the not-found case allocates nothing; its
 * timestamp and byte position are unset markers, not usable bounds.
 */
package unnamed;

/**
 * The outcome of one timestamp search step over a stretch of the input: a type (0 when the target
 * lies in range, -1 when it lies before, -2 when it lies after, -3 when no timestamp was found),
 * the timestamp to narrow the search with and the byte position to narrow it at.
 */
public final class SeekResult {
    /** No timestamp was found in the range searched. */
    public static final SeekResult NONE = new SeekResult(-3, -9223372036854775807L, -1L);

    public final int type;
    public final long timestampToUpdate;
    public final long bytePositionToUpdate;

    public SeekResult(int type, long timestampToUpdate, long bytePositionToUpdate) {
        this.type = type;
        this.timestampToUpdate = timestampToUpdate;
        this.bytePositionToUpdate = bytePositionToUpdate;
    }
}
