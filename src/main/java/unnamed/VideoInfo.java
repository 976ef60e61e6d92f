/*
 * Immutable description of an exported video. The MediaInfo display getters derive from
 * displaySize, which applies the rotation to the coded size and returns null for an unusable size;
 * both getters then return null.
 */
package unnamed;

/**
 * What an exported file holds: the video's coded size, duration and rotation, whether it has
 * audio and the audio duration (-1 when unknown).
 */
public final class VideoInfo implements MediaInfo {
    public final int width;
    public final int height;
    public final long durationUs;
    public final boolean hasAudio;
    public final int rotationDegrees;
    public final long audioDurationUs;

    public VideoInfo(int width, int height, long durationUs, boolean hasAudio, int rotationDegrees, long audioDurationUs) {
        this.width = width;
        this.height = height;
        this.durationUs = durationUs;
        this.hasAudio = hasAudio;
        this.rotationDegrees = rotationDegrees;
        this.audioDurationUs = audioDurationUs;
    }

    /** The displayed size: width and height swapped for a quarter turn; null for a non-positive size. */
    public DisplaySize displaySize() {
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Brings any rotation, negatives included, into 0 to 359. For example, -90 gives (-90 +
        // 360) % 360 = 270, so a 1920x1080 video is shown as 1080x1920; 450 gives 90 the same way.
        int rotation = ((rotationDegrees % 360) + 360) % 360;
        return rotation == 90 || rotation == 270 ? new DisplaySize(height, width) : new DisplaySize(width, height);
    }

    @Override
    public Long getDurationUs() {
        return durationUs;
    }

    @Override
    public Integer getDisplayWidth() {
        DisplaySize size = displaySize();
        return size != null ? size.width : null;
    }

    @Override
    public Integer getDisplayHeight() {
        DisplaySize size = displaySize();
        return size != null ? size.height : null;
    }
}
