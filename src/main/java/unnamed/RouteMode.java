/*
 * Bundles five integer audio-attribute values into an immutable value object that builds a
 * platform AudioAttributes from them on first request and caches it. Equality and hashing cover
 * only the five integers, so whether the platform object has been cached never affects
 * comparisons.
 */
package unnamed;

import android.media.AudioAttributes;

/**
 * The audio attributes playback is routed with: content type, flags, usage, capture policy and
 * spatialization behaviour. DEFAULT is unknown content for media usage, capturable by all.
 */
public final class RouteMode {
    public static final RouteMode DEFAULT = new RouteMode(0, 0, 1, 1, 0);

    public final int contentType;
    public final int flags;
    public final int usage;
    public final int allowedCapturePolicy;
    public final int spatializationBehavior;
    /**
     * Cache filled on the first getPlatformAttributes call. It is neither volatile nor guarded, so
     * two threads racing that first call may each build an equivalent instance.
     */
    public AudioAttributes platformAttributes;

    public RouteMode(int contentType, int flags, int usage, int allowedCapturePolicy, int spatializationBehavior) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
        this.allowedCapturePolicy = allowedCapturePolicy;
        this.spatializationBehavior = spatializationBehavior;
    }

    /** The platform AudioAttributes for these values, built once. */
    public final AudioAttributes getPlatformAttributes() {
        if (this.platformAttributes == null) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder()
                    .setContentType(this.contentType)
                    .setFlags(this.flags)
                    .setUsage(this.usage);
            builder.setAllowedCapturePolicy(this.allowedCapturePolicy);
            // setSpatializationBehavior exists only from API 32. On older platforms
            // spatializationBehavior is kept in this object but left out of the built attributes.
            if (android.os.Build.VERSION.SDK_INT >= 32) {
                builder.setSpatializationBehavior(this.spatializationBehavior);
            }
            this.platformAttributes = builder.build();
        }
        return this.platformAttributes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Uses an exact class match rather than instanceof; the class is final, so both give the
        // same answer.
        if (other == null || other.getClass() != RouteMode.class) {
            return false;
        }
        RouteMode that = (RouteMode) other;
        return this.contentType == that.contentType && this.flags == that.flags && this.usage == that.usage
                && this.allowedCapturePolicy == that.allowedCapturePolicy && this.spatializationBehavior == that.spatializationBehavior;
    }

    @Override
    public final int hashCode() {
        // The usual 17/31 polynomial hash, with 527 = 17 * 31 folded in. For DEFAULT (0,0,1,1,0):
        // 527*31 = 16337, then 506447, 506448*31 = 15699888, 15699889*31 = 486696559.
        return ((((527 + this.contentType) * 31 + this.flags) * 31 + this.usage) * 31 + this.allowedCapturePolicy) * 31 + this.spatializationBehavior;
    }
}
