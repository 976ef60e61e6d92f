/*
 * Gathers config values in public mutable fields. build passes the builder itself to the
 * SnapshotConfig constructor, so each build reads whatever the fields hold at that moment.
 */
package unnamed;

/** The mutable fields of a SnapshotConfig; build makes the immutable config from them. */
public final class SnapshotConfigBuilder {
    public int channelCount;
    public int encoding;
    public int encodingCount;
    public int sampleRate;
    public boolean enabled;
    public AudioSource bufferPool;
    public Callback endCallback;
    public Callback startCallback;
    public int flags;
    public long durationUs;
    public long startTimeUs;
    public long endTimeUs;
    public long positionUs;
    public ProcessorEntry[] processors;

    public SnapshotConfig build() {
        return new SnapshotConfig(this);
    }
}
