/*
 * Declares the calls a seeker makes on a stream read in order; the position encoding keeps any
 * position of 0 or more at -2 or below, so it never collides with -1 (for example, 100 returns
 * -102).
 */
package unnamed;

/**
 * A seeker working on a stream read in order: builds its seek map, reads the next position to
 * check from the input, and is told where a seek goes.
 */
public interface TrackedLoadable {
    /** The seek map of the stream. */
    RandomAccessSource createClock();

    /** Reads on; returns the next position to check (as -(position + 2)), or -1 when done. */
    long getDurationUs(ExtractorInput input);

    void startSeek(long targetSeekUs);
}
