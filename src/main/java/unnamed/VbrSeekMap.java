/*
 * Converts between time and byte position in a stream using seekTable, indexed by whole percent of
 * the duration. Each table entry is a position in 256ths of dataSize, and values between entries
 * are linearly interpolated. isClosed is true exactly when a table is present. Without a table,
 * getTimeUs answers 0 and openAt points at the first data byte. dataEnd is -1 when dataSize is -1.
 */
package unnamed;

public final class VbrSeekMap implements Mp3Seeker {
    public final int bitrate;
    public final long dataEnd;
    public final long dataSize;
    public final long dataStart;
    public final long durationUs;
    public final int minOffset;
    public final long[] seekTable;

    public VbrSeekMap(long dataStart, int minOffset, long durationUs, long dataSize, long[] seekTable) {
        this.dataStart = dataStart;
        this.minOffset = minOffset;
        this.durationUs = durationUs;
        // The bitrate is computed from the data size excluding minOffset and from the duration.
        this.bitrate = ContextRunner.computeBitrate(dataSize - ((long) minOffset), durationUs);
        this.dataSize = dataSize;
        this.seekTable = seekTable;
        this.dataEnd = dataSize != -1L ? dataStart + dataSize : -1L;
    }

    @Override
    public final long size() {
        return this.durationUs;
    }

    @Override
    public final long getTimeUs(long timeUs) {
        // The argument is treated as a byte position. Offsets at or before minOffset map to time
        // 0.
        long timeOffset = timeUs - this.dataStart;
        if (!isClosed() || timeOffset <= ((long) this.minOffset)) {
            return 0;
        }
        long[] table = this.seekTable;
        table.getClass();
        // Example: with a duration of 10,000,000 us, a scaled value of 26 at index 10, where
        // table[10] is 25 and table[11] is 27, gives a ratio of 0.5. The result is halfway between
        // 1,000,000 and 1,100,000, that is 1,050,000.
        double percent = (((double) timeOffset) * 256.0d) / ((double) this.dataSize);
        int targetIndex = AudioConstants.binarySearchFloor(table, (long) percent, true);
        long lowerUs = (((long) targetIndex) * this.durationUs) / 100;
        long lowerBound = table[targetIndex];
        long upperUs = (((long) (targetIndex + 1)) * this.durationUs) / 100;
        // The last segment ends at 256, the full data size.
        long upperBound = targetIndex == 99 ? 256L : table[targetIndex + 1];
        // Equal bounds give ratio 0, which avoids dividing by zero and lands on the segment start.
        double ratio = lowerBound == upperBound ? 0.0d : (percent - lowerBound) / (upperBound - lowerBound);
        return Math.round(ratio * ((double) (upperUs - lowerUs))) + lowerUs;
    }

    @Override
    public final long getDataEndPosition() {
        return this.dataEnd;
    }

    @Override
    public final boolean isClosed() {
        return this.seekTable != null;
    }

    @Override
    public final SeekPoints openAt(long timeUs) {
        if (!isClosed()) {
            PlaybackPosition start = new PlaybackPosition(0, this.dataStart + ((long) this.minOffset));
            return new SeekPoints(start, start);
        }

        // Example: 1,050,000 us of 10,000,000 gives 10.5 percent. Interpolating between 25 and 27
        // gives 26, and with a dataSize of 256,000 that is offset 26,000 after dataStart.
        long clampedUs = AudioConstants.clampValue(timeUs, 0, this.durationUs);
        double percent = (((double) clampedUs) * 100.0d) / ((double) this.durationUs);
        double tablePosition;
        if (percent <= 0.0d) {
            tablePosition = 0.0d;
        } else if (percent >= 100.0d) {
            tablePosition = 256.0d;
        } else {
            int lowerIndex = (int) percent;
            long[] table = this.seekTable;
            table.getClass();
            double lowerBound = table[lowerIndex];
            double upperBound = lowerIndex == 99 ? 256.0d : table[lowerIndex + 1];
            tablePosition = lowerBound + (upperBound - lowerBound) * (percent - ((double) lowerIndex));
        }
        double segmentFraction = tablePosition / 256.0d;
        long approximatePosition = Math.round(segmentFraction * ((double) this.dataSize));
        // The offset is kept between minOffset and the last data byte, and the same point is
        // returned as both seek points.
        long clampedPosition = AudioConstants.clampValue(approximatePosition, this.minOffset, this.dataSize - 1);
        PlaybackPosition point = new PlaybackPosition(clampedUs, this.dataStart + clampedPosition);
        return new SeekPoints(point, point);
    }

    @Override
    public final int getAverageBitrate() {
        return this.bitrate;
    }
}
