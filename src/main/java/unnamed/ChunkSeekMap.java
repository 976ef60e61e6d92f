/*
 * Seek table built from parallel arrays of times in microseconds and matching positions. openAt
 * answers a seek by pairing the entry found for the requested time with the next one.
 */
package unnamed;

public final class ChunkSeekMap implements RandomAccessSource {
    public final Allocator positions;
    public final Allocator timesUs;
    public long durationUs;

    public ChunkSeekMap(long durationUs, long[] positions, long[] timesUs) {
        // Both arrays must have the same length. When the first time is above zero, an entry at
        // (0, 0) is put first; times [500, 900] then become [0, 500, 900], with positions [0, p0,
        // p1].
        Checks.checkTrue(positions.length == timesUs.length);
        int length = timesUs.length;
        // Prepend a point at time zero when the table does not start there.
        if (length > 0 && timesUs[0] > 0) {
            int i = length + 1;
            this.positions = new Allocator(i);
            this.timesUs = new Allocator(i);
            this.positions.add(0L);
            this.timesUs.add(0L);
        } else {
            this.positions = new Allocator(length);
            this.timesUs = new Allocator(length);
        }
        this.positions.addAll(positions);
        this.timesUs.addAll(timesUs);
        this.durationUs = durationUs;
    }

    @Override 
    public final long size() {
        return this.durationUs;
    }

    @Override 
    public final boolean isClosed() {
        // Returns true as soon as the table holds at least one entry.
        return this.timesUs.size > 0;
    }

    @Override 
    public final SeekPoints openAt(long j) {
        Allocator allocator = this.timesUs;
        // An empty table answers every seek with PlaybackPosition.ZERO for both points.
        if (allocator.size == 0) {
            PlaybackPosition playbackPosition = PlaybackPosition.ZERO;
            return new SeekPoints(playbackPosition, playbackPosition);
        }
        int index = AudioConstants.binarySearchFloor(allocator, j);
        long timeUs = allocator.get(index);
        PlaybackPosition playbackPosition2 = new PlaybackPosition(timeUs, this.positions.get(index));
        // An exact hit, or the last entry, yields one point used twice. Otherwise the next entry
        // is added; if the search returns index 1 for 700 in [0, 500, 900], the result pairs 500
        // with 900.
        if (timeUs == j || index == allocator.size - 1) {
            return new SeekPoints(playbackPosition2, playbackPosition2);
        }
        return new SeekPoints(playbackPosition2, new PlaybackPosition(allocator.get(index + 1), this.positions.get(index + 1)));
    }
}
