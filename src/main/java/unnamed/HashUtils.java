package unnamed;

/**
 * The small steps data classes build hashCode and toString from. A hash step adds one field's
 * hash to the running value and multiplies by the factor: (acc + hash(field)) * factor.
 * A string step appends its parts in order.
 */
public final class HashUtils {
    private HashUtils() {
    }

    private static int hash(String value) {
        return value == null ? 0 : value.hashCode();
    }

    public static int addLong(long value, int acc, int factor) {
        return (acc + Long.hashCode(value)) * factor;
    }

    public static int addString(int acc, String value, int factor) {
        return (acc + hash(value)) * factor;
    }

    public static int combine(int acc, String value, int factor) {
        return (acc + hash(value)) * factor;
    }

    public static int combine(int acc, int factor, boolean value) {
        return (acc + Boolean.hashCode(value)) * factor;
    }

    public static int combineBoolean(int acc, int factor, boolean value) {
        return (acc + Boolean.hashCode(value)) * factor;
    }

    public static int combineHash(int acc, String value, int factor) {
        return (acc + hash(value)) * factor;
    }

    public static int combineHash(int value, int acc, int factor) {
        return (acc + value) * factor;
    }

    public static int combineInt(int value, int acc, int factor) {
        return (acc + value) * factor;
    }

    public static int combineLong(long value, int acc, int factor) {
        return (acc + Long.hashCode(value)) * factor;
    }

    public static int hashInt(int value, int acc, int factor) {
        return (acc + value) * factor;
    }

    public static int hashLong(long value, int acc, int factor) {
        return (acc + Long.hashCode(value)) * factor;
    }

    public static int hashString(int acc, String value, int factor) {
        return (acc + hash(value)) * factor;
    }

    public static int mixBoolean(int acc, int factor, boolean value) {
        return (acc + Boolean.hashCode(value)) * factor;
    }

    public static int mixHash(int acc, String value, int factor) {
        return (acc + hash(value)) * factor;
    }

    public static int mixInt(int value, int acc, int factor) {
        return (acc + value) * factor;
    }

    public static int mixLong(long value, int acc, int factor) {
        return (acc + Long.hashCode(value)) * factor;
    }

    public static int mixLongHash(long value, int acc, int factor) {
        return (acc + Long.hashCode(value)) * factor;
    }

    public static StringBuilder startBuilder(long value, String prefix, String next) {
        return new StringBuilder(prefix).append(value).append(next);
    }

    public static StringBuilder startDescription(long value, String prefix, String next) {
        return startBuilder(value, prefix, next);
    }

    public static StringBuilder newBuilder(long value, String prefix, String next) {
        return startBuilder(value, prefix, next);
    }

    public static void appendLong(StringBuilder builder, String before, long value, String after) {
        builder.append(before).append(value).append(after);
    }

    public static void appendDescription(StringBuilder builder, String before, long value, String after) {
        appendLong(builder, before, value, after);
    }

    public static void appendLongField(StringBuilder builder, String before, long value, String after) {
        appendLong(builder, before, value, after);
    }

    public static String appendIntWithSuffix(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String appendTail(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String finishToString(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /** The number between the two texts: prefix + value + suffix. */
    public static String concat(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String describeId(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String messageAtIndex(String prefix, int index) {
        return prefix + index;
    }

    /** "prefix index middle length", e.g. Unpaired surrogate at index 3 of 5. */
    public static String buildMessage(int index, int length, String prefix, String middle) {
        return prefix + index + middle + length;
    }

    public static String joinParts(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendAndClose(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static int hashBoolean(int acc, int factor, boolean value) {
        return (acc + Boolean.hashCode(value)) * factor;
    }

    public static int mixString(int acc, String value, int factor) {
        return (acc + hash(value)) * factor;
    }

    /**
     * The position of an iterator state stored as 1 ready, 2 not ready, 3 done, 4 failed: 0 ready,
     * 1 not ready, 2 done, 3 failed.
     */
    public static int statusCode(int state) {
        return state - 1;
    }

    public static int classify(int state) {
        return statusCode(state);
    }

    /** The bundle keys of several field numbers, each the number in radix 36. */
    public static String[] indexKeys(int... fields) {
        String[] keys = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            keys[i] = AudioConstants.intToKey(fields[i]);
        }
        return keys;
    }

    /** Logs a skipped chunk id: the message, then the id, under the tag. */
    public static void logUnknownChunk(int chunkId, String message, String tag) {
        android.util.Log.w(tag, message + chunkId);
    }
}
