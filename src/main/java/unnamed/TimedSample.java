/*
 * Wraps one decoder input buffer so it can be queued as a single unit.
 */
package unnamed;

/**
 * A queued sample with the buffer that holds it.
 */
public final class TimedSample {
    public final DecoderInputBuffer sample;

    public TimedSample(DecoderInputBuffer sample) {
        this.sample = sample;
    }
}
