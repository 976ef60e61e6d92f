/*
 * Holds a period's groups in order, with the same identity lookup and content equality as
 * TrackGroup.
 */
package unnamed;

import java.util.Arrays;

/**
 * The track groups of a media period. EMPTY has none.
 */
public final class TrackGroupArray {
    /**
     * One shared empty instance whose length is 0, so isEmpty returns true.
     */
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length;
    public final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        // Unlike TrackGroup, an empty array is allowed here; the array is stored without a copy.
        this.trackGroups = trackGroups;
        this.length = trackGroups.length;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }

    /** The index of group (by identity), or -1. */
    public int indexOf(TrackGroup group) {
        for (int i = 0; i < trackGroups.length; i++) {
            // Compares by reference, so an equal group that is a different object is not found.
            if (trackGroups[i] == group) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return length == 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        // Arrays.equals calls TrackGroup.equals on each pair in turn, so the order of the groups
        // matters.
        return Arrays.equals(trackGroups, ((TrackGroupArray) obj).trackGroups);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(trackGroups);
    }
}
