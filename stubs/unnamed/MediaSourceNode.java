// Stand-in for media3's MediaSource as a composite source's child (prepared for a caller, making and releasing periods), which no registry serves.
package unnamed;

public interface MediaSourceNode {
    void prepareSource(PrepareAction caller);

    PeriodHandle createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

    void releasePeriod(PeriodHandle period);
}
