/*
 * Immutable pair of speed and pitch, equal by exact float comparison; withSpeed keeps the pitch
 * and makes a new instance.
 */
package unnamed;

/**
 * The speed and pitch of playback; 1 is normal.
 */
public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed) {
        this(speed, 1f);
    }

    public PlaybackParameters(float speed, float pitch) {
        // Written as !(x > 0) so NaN is rejected along with zero and negatives.
        if (!(speed > 0) || !(pitch > 0)) {
            throw new IllegalArgumentException("Speed and pitch must be positive");
        }
        this.speed = speed;
        this.pitch = pitch;
    }

    /** The media time passed in timeMs of playout at this speed, in microseconds. */
    public long getMediaTimeUsForPlayoutTimeMs(long timeMs) {
        // Speed is first rounded to thousandths: speed 1.5 gives 1500, so 10 ms becomes 15000 µs;
        // speed 1.0004 rounds to 1000.
        return timeMs * Math.round(speed * 1000f);
    }

    public PlaybackParameters withSpeed(float speed) {
        return new PlaybackParameters(speed, pitch);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PlaybackParameters other = (PlaybackParameters) obj;
        return speed == other.speed && pitch == other.pitch;
    }

    @Override
    public int hashCode() {
        // Raw float bits agree with equals, since positive non-NaN values cannot differ only in
        // zero sign or NaN form.
        return 31 * (527 + Float.floatToRawIntBits(speed)) + Float.floatToRawIntBits(pitch);
    }

    @Override
    public String toString() {
        return "PlaybackParameters(speed=" + speed + ", pitch=" + pitch + ")";
    }
}
