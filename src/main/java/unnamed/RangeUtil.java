/*
 * Turns a range into one that walks 4-byte words, keeping its bounds and direction.
 */
package unnamed;

/**
 * Progressions over byte offsets.
 */
public final class RangeUtil {
    /** The step between 4-byte words. */
    public static final int WORD = 4;

    private RangeUtil() {}

    /** The same range walked in 4-byte words (each brand of a file-type box is one word). */
    public static IntSteps stepped(IntSteps range) {
        // For example, 0..12 with step 1 becomes 0..12 with step 4, visiting 0, 4, 8 and 12. A
        // step of zero or less becomes -4.
        return new IntSteps(range.first, range.last, range.step > 0 ? WORD : -WORD);
    }
}
