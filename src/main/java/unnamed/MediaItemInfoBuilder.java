/*
 * A mutable set of fields, filled directly, that build turns into a MediaItem, replacing each null
 * field except playlist with a default.
 */
package unnamed;

/**
 * Builds a media item; unset parts take their defaults (empty id "", no clipping, default live
 * settings and metadata).
 */
public final class MediaItemInfoBuilder {
    public String mediaId;
    public RuntimeInitializerBase clipping;
    public PlaylistItem playlist;
    public SegmentSettings liveConfiguration;
    public DefaultPresets mediaMetadata;
    public TrackDefaults requestMetadata;

    public MediaItem build() {
        // playlist is passed as it is, so an item built without one has a null local
        // configuration. Each build makes a fresh default clipping and fresh live settings.
        return new MediaItem(
            mediaId != null ? mediaId : "",
            clipping != null ? clipping : new DefaultRuntimeInitializer(new InitConfig(0)),
            playlist,
            liveConfiguration != null ? liveConfiguration : new SegmentSettingsBuilder().build(),
            mediaMetadata != null ? mediaMetadata : DefaultPresets.DEFAULT,
            requestMetadata != null ? requestMetadata : TrackDefaults.DEFAULT);
    }
}
