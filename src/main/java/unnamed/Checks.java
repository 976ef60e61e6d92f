/*
 * Fail-fast guards that throw the matching unchecked exception when a condition is false, plus a
 * minimal %s formatter for their messages. A message is built only on failure, so a passing check
 * costs just a boolean test. Only %s is recognised; any other format code stays in the text as
 * written.
 */
package unnamed;

import java.util.Objects;

/** Precondition and equality checks. */
public final class Checks {
    private Checks() {
    }

    /**
     * Null-safe: two nulls are equal, while null and a non-null value are not.
     */
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** Throws IllegalArgumentException unless condition holds. */
    public static void checkTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /** Throws IllegalStateException unless condition holds. */
    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    /** Throws IllegalStateException with message unless condition holds. */
    public static void checkState(Object message, boolean condition) {
        if (!condition) {
            // String.valueOf turns a null message into the text "null" instead of throwing.
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /** Throws IllegalArgumentException unless condition holds. */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /** Throws IllegalArgumentException unless condition holds; each %s of template takes the next argument. */
    public static void checkArgument(boolean condition, String template, Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(format(template, args));
        }
    }

    public static void checkStateBool(boolean condition) {
        checkState(condition);
    }

    public static void checkStateObject(Object message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /** template holds two %s, filled with first and second when the check fails. */
    public static void checkStateLongs(boolean condition, String template, long first, long second) {
        // The two longs are boxed and formatted only when the check fails.
        if (!condition) {
            throw new IllegalStateException(format(template, first, second));
        }
    }

    /** Throws IndexOutOfBoundsException unless 0 <= start <= end <= size. */
    public static void checkRangeIndices(int start, int end, int size) {
        // Allows start == end for an empty range and end == size; start 2, end 1 and size 5
        // throws, with all three numbers in the message.
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("start " + start + ", end " + end + ", size " + size);
        }
    }

    /** Returns value, or throws IllegalStateException with message when it is null. */
    public static Object requirePresent(String message, Object value) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    /** Fills each %s of template in turn with the next argument; extra arguments go in brackets. */
    static String format(String template, Object... args) {
        // Presizes the builder for about 16 characters per argument.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int start = 0;
        int i = 0;
        while (i < args.length) {
            // A %s left over once the arguments run out stays literal: "a %s b %s" with the single
            // argument 1 gives "a 1 b %s".
            int at = template.indexOf("%s", start);
            if (at == -1) {
                break;
            }
            // A null argument is appended as the text "null".
            builder.append(template, start, at).append(args[i++]);
            start = at + 2;
        }
        builder.append(template, start, template.length());
        // Leftover arguments are appended in brackets so none is lost: "x=%s" with 1 and 2 gives
        // "x=1 [2]".
        if (i < args.length) {
            builder.append(" [").append(args[i++]);
            while (i < args.length) {
                builder.append(", ").append(args[i++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
