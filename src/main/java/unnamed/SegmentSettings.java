package unnamed;

/**
 * Holds targetMs, minMs, maxMs, speed and maxSpeed, copied from a SegmentSettingsBuilder.
 * toBuilder copies them back so that a changed copy can be built, and equals and hashCode cover
 * all five fields.
 */
public final class SegmentSettings {

    public final long targetMs;

    public final long minMs;

    public final long maxMs;

    public final float speed;

    public final float maxSpeed;

    // Builds the default instance and the field keys; the results are not kept.
    static {
        new SegmentSettingsBuilder().build();
        Marker.keyOf(0);
        Marker.keyOf(1);
        Marker.keyOf(2);
        Marker.keyOf(3);
        Marker.keyOf(4);
    }

    public SegmentSettings(SegmentSettingsBuilder builder) {
        this.targetMs = builder.targetMs;
        this.minMs = builder.minMs;
        this.maxMs = builder.maxMs;
        this.speed = builder.speed;
        this.maxSpeed = builder.maxSpeed;
    }

    public final SegmentSettingsBuilder toBuilder() {
        // The five fields are each overwritten from this instance after the builder is
        // constructed.
        SegmentSettingsBuilder builder = new SegmentSettingsBuilder(0);
        builder.targetMs = this.targetMs;
        builder.minMs = this.minMs;
        builder.maxMs = this.maxMs;
        builder.speed = this.speed;
        builder.maxSpeed = this.maxSpeed;
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SegmentSettings)) {
            return false;
        }
        SegmentSettings segmentSettings = (SegmentSettings) obj;
        // Floats are compared with ==, so NaN never equals itself and 0.0 equals -0.0.
        return this.targetMs == segmentSettings.targetMs && this.minMs == segmentSettings.minMs && this.maxMs == segmentSettings.maxMs && this.speed == segmentSettings.speed && this.maxSpeed == segmentSettings.maxSpeed;
    }

    @Override
    public final int hashCode() {
        long j = this.targetMs;
        long j2 = this.minMs;
        long j3 = this.maxMs;
        float f = this.speed;
        // Each long is folded as its high bits xor its low bits. A float adds 0 when it compares
        // equal to 0.0, including -0.0, which keeps the hash consistent with equals. Example:
        // targetMs 1 with every other field 0 gives 31^4 = 923521.
        int i = ((((int) (j ^ (j >>> 32)) * 31 + (int) (j2 ^ (j2 >>> 32))) * 31 + (int) (j3 ^ (j3 >>> 32))) * 31
                + (f != 0.0F ? Float.floatToIntBits(f) : 0)) * 31;
        float f2 = this.maxSpeed;
        return i + (f2 != 0.0F ? Float.floatToIntBits(f2) : 0);
    }
}
