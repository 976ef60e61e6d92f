// Stand-in for the ICY-metadata side of media3's ProgressiveMediaPeriod (part of the playback engine, which no registry serves).
package unnamed;

public final class ChunkOutput {
    /** The sample queues of the period: the largest sample time queued so far. */
    public static final class Queue {
        public long largestQueuedTimestampUs = Long.MIN_VALUE;

        public long largestQueuedTimestampUs(boolean includeAll) {
            return largestQueuedTimestampUs;
        }
    }

    public final Queue queue = new Queue();
    public long seekTimeUs;
    public boolean seenMetadata;
    public TrackOutput sink;

    public ChunkOutput(TrackOutput sink) {
        this.sink = sink;
    }
}
