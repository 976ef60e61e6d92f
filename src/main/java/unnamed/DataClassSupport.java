package unnamed;

import java.util.Objects;

/**
 * Steps of a data class's hashCode and toString: each hash step adds the field's hash to the
 * running result and multiplies by the factor.
 */
public final class DataClassSupport {
    private DataClassSupport() {}

    public static int hashLong(long value, int result, int factor) {
        return (Long.hashCode(value) + result) * factor;
    }

    public static int hashString(int result, String value, int factor) {
        return (Objects.hashCode(value) + result) * factor;
    }

    /** Appends prefix, the value, then suffix. */
    public static void appendLong(StringBuilder builder, String prefix, long value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
    }
}
