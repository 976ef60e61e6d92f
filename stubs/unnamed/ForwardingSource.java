// Stand-in for media3's CompositeMediaSource with one child (prepares the child for itself and forwards period calls), which no registry serves.
package unnamed;

public abstract class ForwardingSource {
    public final MediaSourceNode child;

    public ForwardingSource(MediaSourceNode child) {
        this.child = child;
    }

    /** Prepares this source; transferListener is what the player passes along. */
    public void prepareSourceInternal(StreamState transferListener) {
    }

    /** Prepares the child; its timelines reach caller. */
    public final void prepareChildSource(PrepareAction caller) {
        child.prepareSource(caller);
    }

    public PeriodHandle createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return child.createPeriod(id, allocator, startPositionUs);
    }

    public void releasePeriod(PeriodHandle period) {
        child.releasePeriod(period);
    }
}
