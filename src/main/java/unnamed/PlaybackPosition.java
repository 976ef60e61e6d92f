/*
 * Immutable pair of a microsecond time and a position, compared by value, with ZERO shared for the
 * pair of zeros.
 */
package unnamed;

public final class PlaybackPosition {

    public static final PlaybackPosition ZERO = new PlaybackPosition(0L, 0L);

    public final long timeUs;
    public final long position;

    public PlaybackPosition(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PlaybackPosition other = (PlaybackPosition) obj;
        return timeUs == other.timeUs && position == other.position;
    }

    @Override
    public final int hashCode() {
        // Each long is cut to its low 32 bits before combining. For example, timeUs 1 and position
        // 2 give 1*31+2 = 33.
        return (int) timeUs * 31 + (int) position;
    }

    @Override
    public final String toString() {
        return "[timeUs=" + timeUs + ", position=" + position + "]";
    }
}
