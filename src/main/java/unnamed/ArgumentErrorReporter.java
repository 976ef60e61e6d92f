/*
 * Static throw helpers that callers use instead of building exceptions inline. Each method throws
 * at once, or, for the methods that take a condition, only when the condition is false. The only
 * state is the kind an instance carries, and none of the static helpers reads it.
 */
package unnamed;

import android.util.Log;

/**
 * Kotlin's require/check failures under the names callers use: fail, report and requireArgument
 * throw IllegalArgumentException (a failed require), reportFailure throws IllegalStateException
 * (a failed check), warn only logs, ensure raises a coded host error. An instance names one
 * listener event by its kind.
 */
public final class ArgumentErrorReporter {
    public final int kind;

    public ArgumentErrorReporter(int kind) {
        this.kind = kind;
    }

    /** Throws an IndexOutOfBoundsException with the message joined from its pieces. */
    public static void fail(String first, int value, String middle, int value2, String last) {
        // The message is plain concatenation, so fail("Index ", 5, " out of ", 3, "") reads "Index
        // 5 out of 3".
        throw new IndexOutOfBoundsException(first + value + middle + value2 + last);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** A value of a type that cannot be closed was handed in. */
    public static void reportUnsupported() {
        throw new IllegalArgumentException();
    }

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * Unlike the one-argument report, this raises the coded, non-retryable AssetException, so the
     * channel can pass the code on.
     */
    public static void report(String code, String message) {
        throw new AssetException(code, message, false);
    }

    public static void reportFailure(String message) {
        throw new IllegalStateException(message);
    }

    public static void requireArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public static void ensure(String code, String message, boolean condition) {
        if (!condition) {
            throw new AssetException(code, message, false);
        }
    }

    public static void warn(String message) {
        Log.w("VideoEditor", message);
    }
}
