// Stand-in for media3's MediaPeriodHolder (the player engine's hold on one loading or playing period in its queue), which no registry serves: the fields the renderer slots read.
package unnamed;

public final class Receiver {
    /** What the queue knows of the period. */
    public static final class Info {
        public final MediaPeriodId periodId;
        /** Whether the next period continues the same sample streams. */
        public final boolean followedBySameStream;
        public final long startPositionUs;

        public Info(MediaPeriodId periodId, long startPositionUs, boolean followedBySameStream) {
            this.periodId = periodId;
            this.startPositionUs = startPositionUs;
            this.followedBySameStream = followedBySameStream;
        }
    }

    public final Info info;
    /** One stream per renderer (null where the renderer reads nothing). */
    public final SampleStream[] streams;
    /** Added to period times to give renderer times. */
    public long positionOffset;
    public boolean prepared;
    public Receiver next;

    public Receiver(Info info, int rendererCount, long positionOffset) {
        this.info = info;
        this.streams = new SampleStream[rendererCount];
        this.positionOffset = positionOffset;
    }

    /** The renderer time at which this period starts. */
    public long getRendererStartTime() {
        return info.startPositionUs + positionOffset;
    }
}
