/*
 * Holds one set of settings in final fields, built from a SnapshotConfigBuilder. The constructor
 * copies all fourteen builder fields and rejects a null bufferPool with NullPointerException.
 * toBuilder writes all fourteen back into a new builder, so building from toBuilder() gives a
 * field-by-field copy.
 */
package unnamed;

public final class SnapshotConfig {

    public final int                 channelCount;
    public final int                 encoding;
    public final int                 encodingCount;
    public final int                 sampleRate;
    public final boolean             enabled;
    public final AudioSource         bufferPool;
    public final Callback            endCallback;
    public final Callback            startCallback;
    public final int                 flags;
    public final long                durationUs;
    public final long                startTimeUs;
    public final long                endTimeUs;
    public final long                positionUs;
    /**
     * The processors array is shared by reference between a config and the builders made from it,
     * so changes to its elements show in both.
     */
    public final ProcessorEntry[]    processors;

    public final SnapshotConfigBuilder toBuilder() {
        SnapshotConfigBuilder builder = new SnapshotConfigBuilder();
        builder.encoding      = this.encoding;
        builder.sampleRate    = this.sampleRate;
        builder.channelCount  = this.channelCount;
        builder.encodingCount = this.encodingCount;
        builder.bufferPool    = this.bufferPool;
        builder.processors    = this.processors;
        builder.durationUs   = this.durationUs;
        builder.positionUs   = this.positionUs;
        builder.startTimeUs   = this.startTimeUs;
        builder.endTimeUs     = this.endTimeUs;
        builder.startCallback = this.startCallback;
        builder.endCallback   = this.endCallback;
        builder.enabled       = this.enabled;
        builder.flags         = this.flags;
        return builder;
    }

    public SnapshotConfig(SnapshotConfigBuilder b) {
        this.encoding      = b.encoding;
        this.sampleRate    = b.sampleRate;
        this.startTimeUs   = b.startTimeUs;
        this.endTimeUs     = b.endTimeUs;
        this.durationUs    = b.durationUs;
        this.positionUs    = b.positionUs;
        AudioSource pool   = b.bufferPool;
        // A builder must have bufferPool set; one returned by toBuilder always has, since a built
        // config never holds null here.
        if (pool == null) throw new NullPointerException();
        this.bufferPool    = pool;
        this.channelCount  = b.channelCount;
        this.processors    = b.processors;
        this.encodingCount = b.encodingCount;
        this.startCallback = b.startCallback;
        this.endCallback   = b.endCallback;
        this.enabled       = b.enabled;
        this.flags         = b.flags;
    }
}
