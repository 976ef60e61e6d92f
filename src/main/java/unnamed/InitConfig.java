/*
 * A mutable builder whose setters validate their input and return this for chaining; build wraps
 * it in a DefaultRuntimeInitializer. The same object also tracks a sequence count, and newResult
 * and isCurrent compare tokens against it while active.
 */
package unnamed;

/**
 * Builds the clipping of a media item: where it starts and ends (microseconds; an end of
 * Long.MIN_VALUE means the end of the source). Under the same name the web extractor keeps its
 * session state here (active, count).
 */
public final class InitConfig {
    public long startPositionUs;
    public long endPositionUs;
    public boolean relativeToLiveWindow;
    public boolean relativeToDefaultPosition;
    public boolean startsAtKeyFrame;

    public boolean active;
    public long count;

    /** Web extractor: the token of a page check; it stays current until the next page start. */
    public ResultFactory newResult() {
        return new ResultFactory(count);
    }

    public boolean isCurrent(ResultFactory result) {
        // A token is current only while count has not moved since it was made; for example, a
        // token made at count 4 stays current while count is 4.
        return active && result.sequence == count;
    }

    public InitConfig(int variant) {
        this.endPositionUs = Long.MIN_VALUE;
        // Only variant 1 starts active; any other value leaves isCurrent false until active is
        // set.
        this.active = variant == 1;
    }

    public InitConfig setStart(long startPositionUs) {
        if (startPositionUs < 0) {
            throw new IllegalArgumentException("start " + startPositionUs);
        }
        this.startPositionUs = startPositionUs;
        return this;
    }

    public InitConfig setEnd(long endPositionUs) {
        // Long.MIN_VALUE passes this check even though it is negative.
        if (endPositionUs != Long.MIN_VALUE && endPositionUs < 0) {
            throw new IllegalArgumentException("end " + endPositionUs);
        }
        this.endPositionUs = endPositionUs;
        return this;
    }

    public RuntimeInitializerBase build() {
        return new DefaultRuntimeInitializer(this);
    }
}
