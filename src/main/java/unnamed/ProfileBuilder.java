/*
 * A plain mutable record; build returns another ProfileBuilder rather than a separate profile
 * type, so both the source and its copy can keep changing independently, apart from the shared
 * settings object.
 */
package unnamed;

/**
 * Collects what an export produced, field by field: the video track (mime type, size, bitrate),
 * the audio track (mime type, channels, sample rate, encoding, bitrate, buffer size), a display
 * name and description, the settings applied, and the timeout in force. Unset numbers hold the
 * "unset" marker (-2147483647 for the sizes and bitrates, -1 for the counts; C.TIME_UNSET for the
 * timeout). build() takes a snapshot that later changes to this builder leave alone.
 */
public final class ProfileBuilder {
    /**
     * Final, so build fills the copy's own Settings through apply instead of replacing it.
     */
    public final Settings settings = new Settings();
    public String displayName;
    public String description;
    public String videoMime;
    public int videoWidth = -1;
    public int videoHeight = -2147483647;
    public int videoBitrate = -2147483647;
    public String audioMime;
    public int channelCount = -1;
    public int sampleRate = -1;
    public int audioEncoding;
    public int audioBitrate = -2147483647;
    /**
     * bufferSize and audioEncoding start at 0, not at an unset marker.
     */
    public int bufferSize;
    /**
     * The value is Long.MIN_VALUE + 1.
     */
    public long timeout = -9223372036854775807L;

    public ProfileBuilder build() {
        ProfileBuilder copy = new ProfileBuilder();
        // Only the SourceSettings reference is copied, so the copy and this builder share one
        // settings object until either applies another.
        copy.settings.apply(settings.values);
        copy.displayName = displayName;
        copy.description = description;
        copy.videoMime = videoMime;
        copy.videoWidth = videoWidth;
        copy.videoHeight = videoHeight;
        copy.videoBitrate = videoBitrate;
        copy.audioMime = audioMime;
        copy.channelCount = channelCount;
        copy.sampleRate = sampleRate;
        copy.audioEncoding = audioEncoding;
        copy.audioBitrate = audioBitrate;
        copy.bufferSize = bufferSize;
        copy.timeout = timeout;
        return copy;
    }

    /** The settings list in force; apply replaces it with the given one. */
    public static final class Settings {
        public SourceSettings values;

        public void apply(SourceSettings newValues) {
            // Replaces, never merges: the previous reference is dropped.
            this.values = newValues;
        }
    }
}
