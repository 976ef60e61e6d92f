/*
 * Immutable snapshot of a TimedBuilder's timeline, period and start position, passed to
 * AudioStage.flush; NONE is a single shared instance built from a fresh builder.
 */
package unnamed;

/**
 * What audio stages are told on flush: the timeline and period of the new stream and where it
 * starts (microseconds). NONE is an empty timeline at 0.
 */
public final class AudioStreamInfo {
    public static final AudioStreamInfo NONE = new AudioStreamInfo(new TimedBuilder());

    public final StreamState timeline;
    public final Object periodUid;
    public final long timestamp;

    public AudioStreamInfo(TimedBuilder builder) {
        this.timeline = builder.timeline;
        this.periodUid = builder.periodUid;
        this.timestamp = builder.timestamp;
    }
}
