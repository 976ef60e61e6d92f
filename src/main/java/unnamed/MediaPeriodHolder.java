/*
 * Pairs a fixed uid with a timeline field that is left non-final so it can be replaced.
 */
package unnamed;

/**
 * What the player keeps of one playlist entry: its uid and its latest timeline.
 */
public final class MediaPeriodHolder {
    public final Object uid;
    public StreamState timeline;

    public MediaPeriodHolder(Object uid, StreamState timeline) {
        this.uid = uid;
        this.timeline = timeline;
    }
}
