package unnamed;

/** Hash and toString steps under the names some media value classes use. */
public final class HashUtil {
    private HashUtil() {
    }

    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static void appendField(StringBuilder builder, String before, long value, String after) {
        HashUtils.appendLong(builder, before, value, after);
    }

    public static int combine(int acc, String value, int factor) {
        return HashUtils.combine(acc, value, factor);
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String formatPair(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** before + first + between + second, e.g. "left: 3, right: 1". */
    public static String formatPair(int first, int second, String before, String between) {
        return before + first + between + second;
    }

    public static int hashStep(long value, int acc, int factor) {
        return HashUtils.hashLong(value, acc, factor);
    }
}
