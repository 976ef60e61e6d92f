/*
 * Static pass-throughs to HashUtils, one appending a long between two strings and one taking a
 * hashing step; each adds nothing beyond the call it forwards.
 */
package unnamed;

public final class ObjectHelpers {
    private ObjectHelpers() {
    }

    public static void appendLongBetween(StringBuilder builder, String before, long value, String after) {
        HashUtils.appendLong(builder, before, value, after);
    }

    public static int hashStep(int acc, String value, int factor) {
        return HashUtils.addString(acc, value, factor);
    }
}
