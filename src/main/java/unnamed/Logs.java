/*
 * Thin static wrappers over android.util.Log; every call is passed on without a loggability check.
 */
package unnamed;

import android.util.Log;

/**
 * Logging with a tag.
 */
public final class Logs {
    private Logs() {}

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    /**
     * The one-argument form always logs under the fixed tag "Media".
     */
    public static void error(String message) {
        Log.e("Media", message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
