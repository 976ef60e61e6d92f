/*
 * Immutable pair of seek points. The one-argument constructor stores the same point twice, which
 * toString then shows as a single entry.
 */
package unnamed;

/**
 * The seek points found for a seek time: first is at or before the time, second is the next one
 * (the same as first when the match is exact or no later point exists).
 */
public final class SeekPoints {
    public final PlaybackPosition first;
    public final PlaybackPosition second;

    public SeekPoints(PlaybackPosition point) {
        this(point, point);
    }

    public SeekPoints(PlaybackPosition first, PlaybackPosition second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        // Prints "[a]" when both points are equal and "[a, b]" otherwise.
        return "[" + first + (first.equals(second) ? "" : ", " + second) + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SeekPoints other = (SeekPoints) obj;
        return first.equals(other.first) && second.equals(other.second);
    }

    @Override
    public int hashCode() {
        // Mixes both halves in order, matching the order-sensitive equals, so swapping first and
        // second generally changes the hash.
        return 31 * first.hashCode() + second.hashCode();
    }
}
