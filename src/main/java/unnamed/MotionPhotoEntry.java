/*
 * Immutable metadata entry locating a motion photo's parts, with value equality and hashing over
 * all five fields and a readable toString.
 */
package unnamed;

/**
 * Where the still photo and the embedded video of a motion photo lie in the file (byte offsets
 * and sizes) and the photo's presentation time (-9223372036854775807L when unset).
 */
public final class MotionPhotoEntry implements CommandPayload {
    public final long photoStartPosition;
    public final long photoSize;
    public final long photoPresentationTimestampUs;
    public final long videoStartPosition;
    public final long videoSize;

    /**
     * Stores the values as given; no range is checked here.
     */
    public MotionPhotoEntry(long photoStartPosition, long photoSize, long photoPresentationTimestampUs,
                            long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof is enough because the class is final, so no subclass can make equality
        // asymmetric.
        if (!(obj instanceof MotionPhotoEntry)) return false;
        MotionPhotoEntry other = (MotionPhotoEntry) obj;
        return photoStartPosition == other.photoStartPosition && photoSize == other.photoSize
            && photoPresentationTimestampUs == other.photoPresentationTimestampUs
            && videoStartPosition == other.videoStartPosition && videoSize == other.videoSize;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as 31 * result + Long.hashCode(field); an entry with all fields
        // 0 hashes to 17 * 31^5 = 486695567. Equal entries always hash equally, since equals
        // compares the same five fields.
        int result = 17;
        result = 31 * result + Long.hashCode(photoStartPosition);
        result = 31 * result + Long.hashCode(photoSize);
        result = 31 * result + Long.hashCode(photoPresentationTimestampUs);
        result = 31 * result + Long.hashCode(videoStartPosition);
        result = 31 * result + Long.hashCode(videoSize);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field, including an unset photo time as its raw number.
        return "Motion photo metadata: photoStartPosition=" + photoStartPosition + ", photoSize=" + photoSize
            + ", photoPresentationTimestampUs=" + photoPresentationTimestampUs + ", videoStartPosition="
            + videoStartPosition + ", videoSize=" + videoSize;
    }
}
