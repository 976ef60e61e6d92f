/*
 * Immutable chunk descriptor. keyframes is a raw List stored as passed; whoever builds the chunk
 * decides its element type.
 */
package unnamed;

import java.util.List;

/**
 * A stretch of samples: where it starts, how long it lasts (microseconds) and its key frames.
 */
public final class SegmentChunk {
    public final long startUs;
    public final long durationUs;
    public final List keyframes;

    public SegmentChunk(long startUs, long durationUs, List keyframes) {
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.keyframes = keyframes;
    }
}
