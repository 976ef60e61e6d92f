package unnamed;

/**
 * A seeker working on a stream read in order: builds its seek map, reads the next position to
 * check from the input, and is told where a seek goes.
 */
public interface TrackedLoadable {
    RandomAccessSource buildPlaceholder();

    long readRetryDelay(ExtractorInput input);

    void seekToKeyframe(long targetSeekUs);
}
