/*
 * Mutable, reusable description of one timeline period. Callers refill it through set, which
 * returns this for chaining. Ad queries go to adPlaybackState with this period's duration.
 */
package unnamed;

import java.util.Objects;

/**
 * A period of a timeline: its ids, the window it belongs to, its duration, where it starts in
 * the window (positionInWindowUs, also offsetUs) and its ads.
 */
public final class Period {
    public Object id;
    public Object uid;
    public int windowIndex;
    public long durationUs;
    public long positionInWindowUs;
    public long offsetUs;
    public boolean isPlaceholder;
    /**
     * Starts as AdPlaybackState.NONE, so the ad getters work before any set call.
     */
    public AdPlaybackState adPlaybackState = AdPlaybackState.NONE;

    public Period set(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs) {
        // The short form means no ads and not a placeholder.
        return set(id, uid, windowIndex, durationUs, positionInWindowUs, AdPlaybackState.NONE, false);
    }

    public Period set(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs,
                      AdPlaybackState adPlaybackState, boolean isPlaceholder) {
        this.id = id;
        this.uid = uid;
        this.windowIndex = windowIndex;
        this.durationUs = durationUs;
        this.positionInWindowUs = positionInWindowUs;
        // offsetUs always gets the same value as positionInWindowUs; equals and hashCode leave it
        // out and compare positionInWindowUs instead.
        this.offsetUs = positionInWindowUs;
        this.adPlaybackState = adPlaybackState;
        this.isPlaceholder = isPlaceholder;
        return this;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public long getDurationMs() {
        // Converts through AudioConstants.usToMs rather than plain division.
        return AudioConstants.usToMs(durationUs);
    }

    public long getPositionInWindowUs() {
        return positionInWindowUs;
    }

    public int getAdGroupCount() {
        return adPlaybackState.adGroupCount;
    }

    public int getAdGroupIndexForPositionUs(long positionUs) {
        // The period duration goes along because the ad lookup needs it to place ad groups in this
        // period.
        return adPlaybackState.getAdGroupIndexForPositionUs(positionUs, durationUs);
    }

    public int getAdGroupIndexAfterPositionUs(long positionUs) {
        return adPlaybackState.getAdGroupIndexAfterPositionUs(positionUs, durationUs);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass rather than using instanceof means only an exact Period can be equal.
        if (obj == null || getClass() != obj.getClass()) return false;
        Period other = (Period) obj;
        return Objects.equals(id, other.id) && Objects.equals(uid, other.uid) && windowIndex == other.windowIndex
            && durationUs == other.durationUs && positionInWindowUs == other.positionInWindowUs
            && isPlaceholder == other.isPlaceholder && Objects.equals(adPlaybackState, other.adPlaybackState);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields equals compares, which keeps equal periods at equal hash
        // codes.
        return Objects.hash(id, uid, windowIndex, durationUs, positionInWindowUs, isPlaceholder, adPlaybackState);
    }
}
