/*
 * Holds a non-empty, fixed array of formats together with an id, and lets callers look formats up
 * by index or find one by identity.
 */
package unnamed;

import java.util.Arrays;

/**
 * Tracks that present the same content in different formats (e.g. bitrates); a selection picks
 * among them.
 */
public final class TrackGroup {
    public final String id;
    public final int length;
    public final AudioSource[] formats;

    public TrackGroup(AudioSource... formats) {
        // A group made without an id gets the empty string.
        this("", formats);
    }

    public TrackGroup(String id, AudioSource... formats) {
        // Rejects an empty varargs call; the array is stored without a copy, so later changes to
        // it by the caller affect this group.
        if (formats.length == 0) {
            throw new IllegalArgumentException("A track group needs a format");
        }
        this.id = id;
        this.formats = formats;
        this.length = formats.length;
    }

    public AudioSource getFormat(int index) {
        return formats[index];
    }

    /** The index of format in this group (by identity), or -1. */
    public int indexOf(AudioSource format) {
        for (int i = 0; i < formats.length; i++) {
            // Compares by identity, not equals, so an equal but separate format gives -1.
            if (format == formats[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TrackGroup other = (TrackGroup) obj;
        // Unlike indexOf, this compares formats with their equals, in order, so two groups built
        // from equal formats match.
        return id.equals(other.id) && Arrays.equals(formats, other.formats);
    }

    @Override
    public int hashCode() {
        // Mixes the id hash with the array hash of the formats, the same fields equals uses.
        return 31 * (527 + id.hashCode()) + Arrays.hashCode(formats);
    }
}
