/*
 * An immutable description of one media item; fromUri and toBuilder bridge to
 * MediaItemInfoBuilder, whose build fills in defaults. playlist is the same object as
 * localConfiguration, so either name gives the URI configuration. equals and hashCode compare the
 * six constructor values and leave out playlist, which always matches localConfiguration.
 */
package unnamed;

import android.net.Uri;
import java.util.Collections;
import java.util.Objects;

/**
 * A media item: its id, clipping, local configuration (the URI and MIME type it plays; also
 * named playlist), live settings, and descriptive and request metadata.
 */
public final class MediaItem {
    public final String mediaId;
    public final RuntimeInitializerBase clippingConfiguration;
    public final PlaylistItem localConfiguration;
    public final PlaylistItem playlist;
    public final SegmentSettings liveConfiguration;
    public final DefaultPresets mediaMetadata;
    public final TrackDefaults requestMetadata;

    public MediaItem(String mediaId, RuntimeInitializerBase clippingConfiguration, PlaylistItem localConfiguration,
                          SegmentSettings liveConfiguration, DefaultPresets mediaMetadata, TrackDefaults requestMetadata) {
        this.mediaId = mediaId;
        this.clippingConfiguration = clippingConfiguration;
        this.localConfiguration = localConfiguration;
        // playlist is set from localConfiguration rather than passed in separately, so the two
        // fields cannot differ.
        this.playlist = localConfiguration;
        this.liveConfiguration = liveConfiguration;
        this.mediaMetadata = mediaMetadata;
        this.requestMetadata = requestMetadata;
    }

    /** An unclipped item playing uri. */
    public static MediaItem fromUri(Uri uri) {
        MediaItemInfoBuilder builder = new MediaItemInfoBuilder();
        // Only the playlist is set, so build supplies the default id, clipping, live settings and
        // metadata.
        builder.playlist = new PlaylistItem(uri, null, null, Collections.emptyList(), ColorTransfer.EMPTY,
            -9223372036854775807L);
        return builder.build();
    }

    /**
     * toBuilder copies every field, so toBuilder().build() gives an equal item unless a field was
     * null, in which case build replaces it with a default.
     */
    public MediaItemInfoBuilder toBuilder() {
        MediaItemInfoBuilder builder = new MediaItemInfoBuilder();
        builder.mediaId = mediaId;
        builder.clipping = clippingConfiguration;
        builder.playlist = localConfiguration;
        builder.liveConfiguration = liveConfiguration;
        builder.mediaMetadata = mediaMetadata;
        builder.requestMetadata = requestMetadata;
        return builder;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MediaItem)) return false;
        MediaItem other = (MediaItem) obj;
        // Objects.equals lets null parts compare equal.
        return Objects.equals(mediaId, other.mediaId) && Objects.equals(clippingConfiguration, other.clippingConfiguration)
            && Objects.equals(localConfiguration, other.localConfiguration)
            && Objects.equals(liveConfiguration, other.liveConfiguration)
            && Objects.equals(mediaMetadata, other.mediaMetadata) && Objects.equals(requestMetadata, other.requestMetadata);
    }

    @Override
    public int hashCode() {
        // Hashes the same six values that equals compares, so equal items always get equal hashes.
        return Objects.hash(mediaId, clippingConfiguration, localConfiguration, liveConfiguration, mediaMetadata, requestMetadata);
    }
}
