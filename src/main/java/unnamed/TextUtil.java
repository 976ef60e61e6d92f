/*
 * Static helpers that forward to Kotlin's string functions or to Android logging.
 */
package unnamed;

import android.util.Log;

import kotlin.text.StringsKt;

/** Small text helpers. */
public final class TextUtil {
    private TextUtil() {
    }

    public static String concat(String text, int number) {
        // Appends the number with no separator: concat("part", 3) gives part3.
        return text + number;
    }

    /** True for an empty text or one of whitespace only. */
    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }

    /** The first maxLength characters of text (all of it when shorter). */
    public static String truncate(String text, int maxLength) {
        // A negative maxLength makes Kotlin's take throw IllegalArgumentException.
        return StringsKt.take(text, maxLength);
    }

    /** Logs message followed by value as a warning under tag. */
    public static void warnWithInt(int value, String message, String tag) {
        // The value follows message with no separator: message "count=" and value 5 log count=5.
        Log.w(tag, message + value);
    }
}
