/*
 * Mutable holder of a clip's settings, filled field by field before the clip is built.
 */
package unnamed;

/**
 * Builds an edited clip: the media item, whether its audio or video is removed, its duration
 * (microseconds), frame rate (-2147483647 when unset), effects, presentation mode and options.
 */
public final class ClipSpec {
    public MediaItem item;
    public boolean audioRemoved;
    public boolean videoRemoved;
    /**
     * Starts at Long.MIN_VALUE + 1, and frameRate at Integer.MIN_VALUE + 1, until a value is set.
     */
    public long durationUs = -9223372036854775807L;
    public int frameRate = -2147483647;
    public BuilderConfig effects = BuilderConfig.NONE;
    public Object mode;
    public ColorTransfer options = ColorTransfer.EMPTY;
}
