/*
 * Immutable list of metadata entries tied to one presentation time; the combining methods never
 * change an instance but return a new one, or this one when nothing is added.
 */
package unnamed;

import java.util.Arrays;

/**
 * An immutable collection of metadata entries, with the presentation time they apply to.
 */
public final class MetadataCollection {
    public final CommandPayload[] entries;
    public final long presentationTimeUs;

    /**
     * Leaves the time at the unset marker, which toString then omits.
     */
    public MetadataCollection(CommandPayload[] entries) {
        this(-9223372036854775807L, entries);
    }

    public MetadataCollection(long presentationTimeUs, CommandPayload[] entries) {
        this.presentationTimeUs = presentationTimeUs;
        // The array is stored as passed, not copied.
        this.entries = entries;
    }

    public int length() {
        return entries.length;
    }

    public CommandPayload get(int index) {
        return entries[index];
    }

    /** A collection with these entries followed by entry. */
    public MetadataCollection withEntry(CommandPayload entry) {
        return withEntries(new CommandPayload[] {entry});
    }

    /**
     * Empty input returns this instance unchanged; otherwise, e.g. two entries plus one more give
     * a new array of three with the originals first, and the time is kept.
     */
    public MetadataCollection withEntries(CommandPayload[] more) {
        if (more.length == 0) {
            return this;
        }
        CommandPayload[] all = Arrays.copyOf(entries, entries.length + more.length);
        System.arraycopy(more, 0, all, entries.length, more.length);
        return new MetadataCollection(presentationTimeUs, all);
    }

    /** This collection with other's entries added (other may be null). */
    public MetadataCollection merge(MetadataCollection other) {
        // The result keeps this collection's presentation time; other's time is dropped.
        return other == null ? this : withEntries(other.entries);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MetadataCollection other = (MetadataCollection) obj;
        // Entries compare by content and order, so two collections with equal entries and the same
        // time are equal even when their arrays are different objects.
        return Arrays.equals(entries, other.entries) && presentationTimeUs == other.presentationTimeUs;
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(entries) + Long.hashCode(presentationTimeUs);
    }

    @Override
    public String toString() {
        return "entries=" + Arrays.toString(entries)
            + (presentationTimeUs == -9223372036854775807L ? "" : ", presentationTimeUs=" + presentationTimeUs);
    }
}
