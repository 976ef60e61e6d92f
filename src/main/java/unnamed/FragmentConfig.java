/*
 * Immutable flags and one bit count, set once in parameter order; nothing in this class reads
 * them.
 */
package unnamed;

/**
 * What a video sequence header says about its frame headers, as far as the frame header parser
 * needs it: which coding tools are in use (some make a frame header unparseable here) and how many
 * order-hint bits each frame header carries.
 */
public final class FragmentConfig {
    /** Still-picture-only streams with reduced headers. */
    public final boolean rejectAll;
    /** Decoder model info present. */
    public final boolean rejectFlagged;
    /** Screen content tools forced on for every frame. */
    public final boolean requireBase;
    /** Integer motion vectors forced on for every frame. */
    public final boolean requireExtra;
    /** Frame id numbers present. */
    public final boolean rejectMulti;
    /** Bits of the order hint in each frame header. */
    public final int skipCount;

    /**
     * The argument order matches the field order, and skipCount is taken as given with no range
     * check.
     */
    public FragmentConfig(boolean rejectAll, boolean rejectFlagged, boolean requireBase, boolean requireExtra, boolean rejectMulti, int skipCount) {
        this.rejectAll = rejectAll;
        this.rejectFlagged = rejectFlagged;
        this.requireBase = requireBase;
        this.requireExtra = requireExtra;
        this.rejectMulti = rejectMulti;
        this.skipCount = skipCount;
    }
}
