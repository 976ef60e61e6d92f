/*
 * Accepts a TimedSample whose sample time is at or before the cutoff; an equal timestamp passes.
 */
package unnamed;

public final class MaxTimestampPredicate implements Mapper {
    public final long cutoffTimeUs;

    public MaxTimestampPredicate(long j) {
        this.cutoffTimeUs = j;
    }

    @Override
    public final boolean apply(Object obj) {
        return ((TimedSample) obj).sample.timeUs <= this.cutoffTimeUs;
    }
}
