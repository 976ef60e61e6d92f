/*
 * Issues a sequence of track ids that starts at firstTrackId and steps by trackIdIncrement;
 * generateNewId must run at least once before getTrackId. For example, first 1 and increment 2
 * give 1, 3, 5.
 */
package unnamed;

/**
 * Hands out track ids: each generateNewId moves on by the increment from the first id.
 */
public final class TrackIdSource {
    public final int firstTrackId;
    public final int trackIdIncrement;
    public int trackId;

    public TrackIdSource(int firstTrackId, int trackIdIncrement) {
        this.firstTrackId = firstTrackId;
        this.trackIdIncrement = trackIdIncrement;
        // Sentinel for "no id issued yet"; getTrackId refuses to return it.
        this.trackId = -2147483647;
    }

    public void generateNewId() {
        trackId = trackId == -2147483647 ? firstTrackId : trackId + trackIdIncrement;
    }

    public int getTrackId() {
        if (trackId == -2147483647) {
            throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
        }
        return trackId;
    }
}
