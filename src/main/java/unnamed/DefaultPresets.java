/*
 * Metadata compared by value. Two instances are equal when their titles and their artists match,
 * nulls included, so DEFAULT equals any new instance whose title and artist are both null.
 */
package unnamed;

import java.util.Objects;

/**
 * The descriptive metadata of a media item (title and artist); DEFAULT has none.
 */
public final class DefaultPresets {
    public static final DefaultPresets DEFAULT = new DefaultPresets(null, null);

    public final CharSequence title;
    public final CharSequence artist;

    public DefaultPresets(CharSequence title, CharSequence artist) {
        this.title = title;
        this.artist = artist;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DefaultPresets)) return false;
        DefaultPresets other = (DefaultPresets) obj;
        // Objects.equals falls back to each CharSequence's own equals, so a String and a
        // StringBuilder with the same text are not equal.
        return Objects.equals(title, other.title) && Objects.equals(artist, other.artist);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps equal instances hashing
        // alike.
        return Objects.hash(title, artist);
    }
}
