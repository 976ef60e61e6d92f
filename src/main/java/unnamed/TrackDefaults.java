/*
 * An immutable value pair compared by content; equals and hashCode both use the URI and the query,
 * and either may be null.
 */
package unnamed;

import android.net.Uri;
import java.util.Objects;

/**
 * Request metadata of a media item (the media URI and search query it came from); DEFAULT is empty.
 */
public final class TrackDefaults {
    public static final TrackDefaults DEFAULT = new TrackDefaults(null, null);

    public final Uri mediaUri;
    public final String searchQuery;

    public TrackDefaults(Uri mediaUri, String searchQuery) {
        this.mediaUri = mediaUri;
        this.searchQuery = searchQuery;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, and because the class is final no subclass can break
        // symmetry.
        if (!(obj instanceof TrackDefaults)) return false;
        TrackDefaults other = (TrackDefaults) obj;
        return Objects.equals(mediaUri, other.mediaUri) && Objects.equals(searchQuery, other.searchQuery);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so DEFAULT hashes without error.
        return Objects.hash(mediaUri, searchQuery);
    }
}
