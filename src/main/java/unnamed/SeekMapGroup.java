/*
 * Stores the array as passed and does no seeking itself; an empty array is accepted.
 */
package unnamed;

/**
 * Several seek sources of one stream; a seek takes the points of the earliest one.
 */
public final class SeekMapGroup {
    public final SeekPointSource[] sources;

    public SeekMapGroup(SeekPointSource[] sources) {
        this.sources = sources;
    }
}
