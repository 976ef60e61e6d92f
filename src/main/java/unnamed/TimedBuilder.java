/*
 * A mutable builder holding a timeline, a period uid and a timestamp, which build() turns into an
 * AudioStreamInfo.
 */
package unnamed;

public final class TimedBuilder {

    public Object periodUid;
    public StreamState timeline;
    public long timestamp;

    public TimedBuilder() {
        this.timestamp = 0L;
        this.timeline = StreamState.EMPTY;
        this.periodUid = null;
    }

    public final AudioStreamInfo build() {
        // When the timeline is not empty and a uid is set, the uid must be found in it, meaning
        // its index is not -1, or Checks.checkTrue fails.
        if (!this.timeline.isEmpty()) {
            Object obj = this.periodUid;
            if (obj != null) {
                Checks.checkTrue(this.timeline.getIndexOfPeriod(obj) != -1);
            }
        }
        return new AudioStreamInfo(this);
    }

    /**
     * Fields keep Java defaults here: null timeline and uid and timestamp 0, unlike the
     * no-argument constructor.
     */
    public TimedBuilder(int i) {
    }
}
