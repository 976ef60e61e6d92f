/*
 * Immutable timeline entry. The two ranges are stored independently, and nothing here checks that
 * they have the same length.
 */
package unnamed;

/**
 * One timeline segment: its id, where it sits in the project (outputRange) and which part of the
 * source it shows (sourceRange), and its audio settings.
 */
public final class Segment {
    public final String id;
    public final TimeInterval outputRange;
    public final TimeInterval sourceRange;
    public final Audio audio;

    public Segment(String id, TimeInterval outputRange, TimeInterval sourceRange, Audio audio) {
        this.id = id;
        this.outputRange = outputRange;
        this.sourceRange = sourceRange;
        this.audio = audio;
    }

    /**
     * A segment's audio: volume 0 mutes it.
     */
    public static final class Audio {
        /**
         * Stored as a long with no range check here.
         */
        public final long volume;

        public Audio(long volume) {
            this.volume = volume;
        }
    }
}
