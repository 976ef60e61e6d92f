/*
 * An immutable pair of effect lists describing what processing a clip or composition gets. The
 * lists are stored as passed, and NONE uses ColorTransfer.EMPTY for both.
 */
package unnamed;

import java.util.List;

/**
 * The effects applied to a clip or composition: audio processors and video effects, in order.
 * NONE has neither.
 */
public final class BuilderConfig {
    public static final BuilderConfig NONE = new BuilderConfig(ColorTransfer.EMPTY, ColorTransfer.EMPTY);

    public final List processors;
    public final List videoEffects;

    public BuilderConfig(List processors, List videoEffects) {
        this.processors = processors;
        this.videoEffects = videoEffects;
    }
}
