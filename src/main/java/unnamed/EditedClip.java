/*
 * Freezes a ClipSpec into an immutable clip and rejects a spec that removes both audio and video.
 * It derives the presented length from the media item's clipping window.
 */
package unnamed;

/**
 * A media item with the edits applied to it: removed audio or video, its duration, frame rate,
 * effects, presentation mode and options.
 */
public final class EditedClip {
    /** The media id of a gap: a stretch of silence or blank video with no media. */
    public static final String GAP_MEDIA_ID = "androidx-media3-GapMediaItem";

    public final MediaItem mediaItem;
    public final boolean removeAudio;
    public final boolean removeVideo;
    public final long durationUs;
    public final int frameRate;
    public final BuilderConfig effects;
    public final Object mode;
    public final ColorTransfer options;

    public EditedClip(ClipSpec spec) {
        if (spec.audioRemoved && spec.videoRemoved) {
            throw new IllegalStateException("Audio and video cannot both be removed");
        }
        this.mediaItem = spec.item;
        this.removeAudio = spec.audioRemoved;
        this.removeVideo = spec.videoRemoved;
        this.durationUs = spec.durationUs;
        this.frameRate = spec.frameRate;
        this.effects = spec.effects;
        this.mode = spec.mode;
        this.options = spec.options;
    }

    /** Whether the item is a gap, which needs a set duration and takes no audio effects. */
    public static boolean requiresDuration(MediaItem item) {
        // Comparing from the constant's side keeps a null mediaId from throwing.
        return GAP_MEDIA_ID.equals(item.mediaId);
    }

    /** The duration of the media (microseconds). */
    public long getDurationUs() {
        return durationUs;
    }

    /** The duration after clipping (microseconds). */
    public long getPresentationDurationUs() {
        RuntimeInitializerBase clipping = mediaItem.clippingConfiguration;
        // An end of Long.MIN_VALUE means no end is set, so the media duration is used; otherwise
        // the end is capped at that duration. For example, durationUs 10,000,000 with start
        // 2,000,000 and end 12,000,000 gives 10,000,000 − 2,000,000 = 8,000,000.
        long endUs = clipping.endPositionUs == Long.MIN_VALUE ? durationUs : Math.min(clipping.endPositionUs, durationUs);
        return endUs - clipping.startPositionUs;
    }
}
