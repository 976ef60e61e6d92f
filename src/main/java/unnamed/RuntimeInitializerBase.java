/*
 * Immutable clipping settings copied from an InitConfig builder. buildUpon copies them back into a
 * fresh builder so a variant can be derived, and build goes through that builder to produce a
 * DefaultRuntimeInitializer. Equality and hashing cover all five fields.
 */
package unnamed;

import java.util.Objects;

/**
 * The clipping of a media item: start and end (microseconds; Long.MIN_VALUE = end of source) and
 * how they are taken.
 */
public class RuntimeInitializerBase {
    public final long startPositionUs;
    public final long endPositionUs;
    public final boolean relativeToLiveWindow;
    public final boolean relativeToDefaultPosition;
    public final boolean startsAtKeyFrame;

    public RuntimeInitializerBase(InitConfig config) {
        this.startPositionUs = config.startPositionUs;
        this.endPositionUs = config.endPositionUs;
        this.relativeToLiveWindow = config.relativeToLiveWindow;
        this.relativeToDefaultPosition = config.relativeToDefaultPosition;
        this.startsAtKeyFrame = config.startsAtKeyFrame;
    }

    /** A builder holding these values. */
    public InitConfig buildUpon() {
        // Every clipping field is overwritten from this object right after construction, so the
        // returned builder round-trips these exact values.
        InitConfig config = new InitConfig(0);
        config.startPositionUs = startPositionUs;
        config.endPositionUs = endPositionUs;
        config.relativeToLiveWindow = relativeToLiveWindow;
        config.relativeToDefaultPosition = relativeToDefaultPosition;
        config.startsAtKeyFrame = startsAtKeyFrame;
        return config;
    }

    /** The finished clipping (the properties a media item keeps). */
    public DefaultRuntimeInitializer build() {
        // Builds through a fresh builder on each call, so every call returns a new instance with
        // equal fields.
        return new DefaultRuntimeInitializer(buildUpon());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses instanceof rather than an exact class match, so any subclass instance holding the
        // same five values compares equal.
        if (!(obj instanceof RuntimeInitializerBase)) return false;
        RuntimeInitializerBase other = (RuntimeInitializerBase) obj;
        return startPositionUs == other.startPositionUs && endPositionUs == other.endPositionUs
            && relativeToLiveWindow == other.relativeToLiveWindow
            && relativeToDefaultPosition == other.relativeToDefaultPosition
            && startsAtKeyFrame == other.startsAtKeyFrame;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the five values. It stays consistent with equals because both use
        // exactly these fields.
        return Objects.hash(startPositionUs, endPositionUs, relativeToLiveWindow, relativeToDefaultPosition, startsAtKeyFrame);
    }
}
