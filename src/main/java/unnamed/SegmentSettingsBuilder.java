/*
 * Gathers live offset and speed values in public fields, then passes itself to the SegmentSettings
 * constructor on build. The no-argument constructor marks every value unset. The int constructor
 * leaves Java's zero defaults, so there zero is a real value, not unset.
 */
package unnamed;

/**
 * Builds the live-playback settings of a media item: target, minimum and maximum offset
 * (milliseconds) and the minimum and maximum playback speed; -9223372036854775807L and
 * -3.4028235E38f mean unset.
 */
public final class SegmentSettingsBuilder {
    public long targetMs;
    public long minMs;
    public long maxMs;
    public float speed;
    public float maxSpeed;

    /** All values unset. */
    public SegmentSettingsBuilder() {
        this.targetMs = -9223372036854775807L;
        this.minMs = -9223372036854775807L;
        this.maxMs = -9223372036854775807L;
        this.speed = -3.4028235E38f;
        this.maxSpeed = -3.4028235E38f;
    }

    /** Leaves every value at zero, for copying values in. */
    public SegmentSettingsBuilder(int variant) {
    }

    public SegmentSettings build() {
        return new SegmentSettings(this);
    }
}
