/*
 * An immutable value key for a media period. The constructors fill any unset ad or next-ad field
 * with -1. The with and copy methods return this when nothing changes. equals, hashCode and
 * toString cover all five fields. periodUid must be non-null, because equals, hashCode and
 * withPeriodUid call methods on it.
 */
package unnamed;

import java.util.Objects;

/**
 * Identifies a media period: the uid of its timeline period, and for an ad its group and index in
 * the group (-1 for content), the sequence number of its window, and for content the index of
 * the next ad group (-1 when none).
 */
public final class MediaPeriodId {
    public final Object periodUid;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final long windowSequenceNumber;
    public final int nextAdGroupIndex;

    public MediaPeriodId(Object periodUid) {
        // Without a window sequence number, it defaults to -1.
        this(periodUid, -1L);
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
        this(periodUid, -1, -1, windowSequenceNumber, -1);
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
        this(periodUid, -1, -1, windowSequenceNumber, nextAdGroupIndex);
    }

    public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
        this(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, -1);
    }

    public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup,
                         long windowSequenceNumber, int nextAdGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.windowSequenceNumber = windowSequenceNumber;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }

    /** This id with another period uid. */
    public MediaPeriodId withPeriodUid(Object newPeriodUid) {
        // Returns this itself when the uid is equal, so no new object is made.
        return periodUid.equals(newPeriodUid)
            ? this
            : new MediaPeriodId(newPeriodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, nextAdGroupIndex);
    }

    public MediaPeriodId copyWithWindowSequenceNumber(long newWindowSequenceNumber) {
        return windowSequenceNumber == newWindowSequenceNumber
            ? this
            : new MediaPeriodId(periodUid, adGroupIndex, adIndexInAdGroup, newWindowSequenceNumber, nextAdGroupIndex);
    }

    /** Whether other identifies the same period (the same ids in every part). */
    public boolean isSamePeriod(MediaPeriodId other) {
        // Delegates to equals, so windowSequenceNumber and nextAdGroupIndex must match as well.
        return equals(other);
    }

    public boolean isAd() {
        // Content ids use -1 as adGroupIndex, so any other value marks an ad.
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MediaPeriodId)) return false;
        MediaPeriodId other = (MediaPeriodId) obj;
        return periodUid.equals(other.periodUid) && adGroupIndex == other.adGroupIndex
            && adIndexInAdGroup == other.adIndexInAdGroup && windowSequenceNumber == other.windowSequenceNumber
            && nextAdGroupIndex == other.nextAdGroupIndex;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + periodUid.hashCode();
        result = 31 * result + adGroupIndex;
        result = 31 * result + adIndexInAdGroup;
        // Only the low 32 bits of windowSequenceNumber feed the hash, so 1 and 4294967297 hash
        // alike; equals still tells them apart.
        result = 31 * result + (int) windowSequenceNumber;
        result = 31 * result + nextAdGroupIndex;
        return result;
    }

    @Override
    public String toString() {
        return "MediaPeriodId(" + periodUid + ", " + adGroupIndex + ", " + adIndexInAdGroup + ", "
            + windowSequenceNumber + ", " + nextAdGroupIndex + ")";
    }
}
