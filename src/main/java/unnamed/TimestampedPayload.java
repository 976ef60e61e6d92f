/*
 * An immutable pair that ties a frame timestamp to the listener that is told about that frame.
 */
package unnamed;

/** The listener of an input frame and the frame's timestamp (us). */
public final class TimestampedPayload {
    public final AnalyticsListener listener;
    public final long timestampUs;

    public TimestampedPayload(AnalyticsListener listener, long timestampUs) {
        this.listener = listener;
        this.timestampUs = timestampUs;
    }
}
