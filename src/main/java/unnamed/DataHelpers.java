/*
 * Static forwarders: each method passes its arguments, in the same order, to a HashUtils method
 * and returns its result, so both names behave identically.
 */
package unnamed;

/** Hash and toString steps under the names some track and payload classes use. */
public final class DataHelpers {
    /**
     * Not instantiable; only the static methods are meant for use.
     */
    private DataHelpers() {
    }

    public static void appendLong(StringBuilder builder, String before, long value, String after) {
        HashUtils.appendLong(builder, before, value, after);
    }

    public static StringBuilder builderWithLong(long value, String prefix, String next) {
        return HashUtils.startBuilder(value, prefix, next);
    }

    public static int hashAdd(int acc, String value, int factor) {
        return HashUtils.addString(acc, value, factor);
    }

    public static int hashAddLong(long value, int acc, int factor) {
        return HashUtils.addLong(value, acc, factor);
    }
}
