/*
 * Central throw helpers: every method except warn and logError always throws, so code right after
 * a call is unreachable. The coded forms build an AssetException from a code, a message and a
 * retryable int. The others throw the named standard exception, with the message appended to a
 * value where one is given. An instance only holds the listener a frame processor reports to.
 */
package unnamed;

import android.util.Log;
import java.util.NoSuchElementException;

/**
 * Throws the failures callers report. The (int, code, message) forms throw an AssetException
 * with that code; retryable is 1 for failures worth trying again (e.g. "busy"), 0 otherwise.
 * The message-only forms throw IllegalStateException; warn and logError only log.
 */
public final class ErrorReporter {
    /**
     * Log tag shared by warn and logError.
     */
    private static final String TAG = "ErrorReporter";

    /** As a frame processor's reporter: where its errors and output sizes go. */
    public final ErrorListener listener;

    public ErrorReporter(ErrorListener listener) {
        this.listener = listener;
    }

    /**
     * Any nonzero retryable counts as true; e.g. 2 gives a retryable exception, 0 a non-retryable
     * one.
     */
    private static AssetException asset(int retryable, String code, String message) {
        return new AssetException(code, message, retryable != 0);
    }

    /**
     * This and the five coded methods below differ only in name; all throw the same AssetException
     * for the same arguments.
     */
    public static void fail(int retryable, String code, String message) {
        throw asset(retryable, code, message);
    }

    public static void raise(int retryable, String code, String message) {
        throw asset(retryable, code, message);
    }

    public static void raiseError(int retryable, String code, String message) {
        throw asset(retryable, code, message);
    }

    public static void report(int retryable, String code, String message) {
        throw asset(retryable, code, message);
    }

    public static void reportError(int retryable, String code, String message) {
        throw asset(retryable, code, message);
    }

    public static void failWithCode(int retryable, String code, String message) {
        throw asset(retryable, code, message);
    }

    /**
     * The message-only forms from here on differ only in name and all throw IllegalStateException
     * with the given message.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void failCheck(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void invalidState(String message) {
        throw new IllegalStateException(message);
    }

    public static void reportIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Throws NullPointerException rather than IllegalStateException, for a value that must not be
     * null.
     */
    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    /**
     * Throws IllegalArgumentException, for a bad argument rather than a bad state.
     */
    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportError(String message) {
        throw new IllegalStateException(message);
    }

    public static void reportMessage(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * The value is joined to the message by string concatenation, so a null value appears as
     * "null"; e.g. "state: " and 3 gives "state: 3".
     */
    public static void report(String message, Object value) {
        throw new IllegalStateException(message + value);
    }

    public static void reportUnexpectedState(String message, Object state) {
        throw new IllegalStateException(message + state);
    }

    /**
     * These forms throw IllegalStateException with no message at all.
     */
    public static void report() {
        throw new IllegalStateException();
    }

    public static void reportFailure() {
        throw new IllegalStateException();
    }

    public static void reportUnexpected() {
        throw new IllegalStateException();
    }

    public static void unexpectedState() {
        throw new IllegalStateException();
    }

    public static void invalidStateUnspecified() {
        throw new IllegalStateException();
    }

    public static void raiseIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * Throws IndexOutOfBoundsException with the given message, for an index outside its range.
     */
    public static void reportIndexError(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void failNull(String message) {
        throw new NullPointerException(message);
    }

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }

    /** Reports that an iteration went past its last element. */
    public static void reportEnd() {
        throw new NoSuchElementException();
    }

    /**
     * Throws Kotlin's NoWhenBranchMatchedException, the error Kotlin raises when an exhaustive
     * when matches none of its branches.
     */
    public static void throwNoWhenBranchMatched() {
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /**
     * Unlike every other method here, warn and logError return normally after logging the message
     * under the shared tag.
     */
    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
