/*
 * Immutable value pairing an expected frame time in microseconds with a position in milliseconds.
 * Equality, hashing and the string form all use both fields.
 */
package unnamed;

public final class FrameSeek {
    public final long expectedFrameUs;

    public final long positionMs;

    public FrameSeek(long expectedFrameUs, long positionMs) {
        this.expectedFrameUs = expectedFrameUs;
        this.positionMs = positionMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FrameSeek)) return false;
        FrameSeek other = (FrameSeek) obj;
        if (this.expectedFrameUs != other.expectedFrameUs) return false;
        if (this.positionMs != other.positionMs) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field's Long.hashCode is combined with multiplier 31, so equal pairs hash equally;
        // e.g. (1, 2) gives 1*31 + 2 = 33.
        int result = Long.hashCode(this.expectedFrameUs);
        result = result * 31 + Long.hashCode(this.positionMs);
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FrameSeek(expectedFrameUs=").append(this.expectedFrameUs);
        sb.append(", positionMs=").append(this.positionMs);
        sb.append(")");
        return sb.toString();
    }
}
