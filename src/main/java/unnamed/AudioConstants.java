/*
 * Static helpers for the media code. scaleLargeValue does the sample-rate and time conversions,
 * taking an exact integer path when one rate divides the other and falling back to BigDecimal. The
 * rest are floor searches on sorted arrays, clamps, the PCM encoding tables, handler creation and
 * posting, and device details read from Build, system properties and the display. No field changes
 * after the class loads, and deviceInfo is built once at that point.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Display;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Locale;

/**
 * Shared media helpers: time and sample conversions, clamping, binary searches, handler creation
 * and device information.
 */
public final class AudioConstants {
    public static final String TAG = "Media";
    public static final String THREAD_NAME = "Media:Playback";
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    /**
     * The same instance as EMPTY_BYTE_ARRAY; a zero-length array has nothing to modify.
     */
    public static final byte[] SILENCE = EMPTY_BYTE_ARRAY;
    public static final String deviceInfo =
        Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    private AudioConstants() {}

    /** Index of the last element at or below value (inclusive) or below it; -1 when none. */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive) {
        return binarySearchFloor(array, value, inclusive, false);
    }

    /** Like {@link #binarySearchFloor(long[], long, boolean)} but never returns less than 0. */
    public static int checkIndex(long[] array, long value, boolean inclusive) {
        return binarySearchFloor(array, value, inclusive, true);
    }

    private static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            // A miss gives the insertion point minus one; in {1,3,3,5}, the value 4 gives 2 and
            // the value 0 gives -1.
            index = -(index + 2);
        } else {
            // Walks left past every equal entry, ending one before the first; in {1,3,3,5}, the
            // value 3 gives 0, and inclusive steps forward onto the first 3 at index 1.
            while (--index >= 0 && array[index] == value) {}
            if (inclusive) {
                index++;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /** Index of the last value at or before value in a sorted long list; 0 when none. */
    public static int binarySearchFloor(Allocator list, long value) {
        int low = 0;
        int high = list.size - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows.
            int mid = (low + high) >>> 1;
            // In {2,4,4,7}, the value 4 ends with high 0, and the check below moves to index 1;
            // the value 5 gives 2, and the value 1 gives -1, which is raised to 0.
            if (list.get(mid) < value) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // Walks to the first equal element when there are repeats.
        int index = high;
        if (high + 1 < list.size && list.get(high + 1) == value) {
            index = high + 1;
        }
        return Math.max(0, index);
    }

    public static float clamp(float value, float min, float max) {
        // If min is greater than max, the result is always min.
        return Math.max(min, Math.min(value, max));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    public static long clampValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    public static boolean contains(SparseArray sparseArray, int key) {
        return sparseArray.indexOfKey(key) >= 0;
    }

    /** A handler on the current thread's looper (or the main looper when it has none). */
    public static Handler createHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper();
        // Without the fallback, a thread with no looper could not get a handler at all.
        return new Handler(looper != null ? looper : Looper.getMainLooper(), callback);
    }

    public static Handler newHandler(Handler.Callback callback) {
        return createHandler(callback);
    }

    public static boolean postToHandler(Handler handler, Runnable runnable) {
        // A dead looper thread would never run the runnable, so false tells the caller it did not
        // run.
        if (!handler.getLooper().getThread().isAlive()) {
            return false;
        }
        // On the handler's own thread the runnable runs at once instead of being queued behind
        // other messages.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
            return true;
        }
        return handler.post(runnable);
    }

    /** The bundle key for a field number: the number in radix 36. */
    public static String intToKey(int value) {
        // For example, 35 gives "z" and 36 gives "10".
        return Integer.toString(value, Character.MAX_RADIX);
    }

    public static String fieldName(int value) {
        return intToKey(value);
    }

    public static String validate(int value) {
        return intToKey(value);
    }

    /** Normalizes a language tag: lower-case, '_' as '-', "und" when empty. */
    public static String normalize(String language) {
        if (language == null) {
            return null;
        }
        // The underscore is replaced before the und check and the tag is lower-cased last, so
        // en_US becomes en-us and an empty tag becomes und.
        String normalized = language.replace('_', '-');
        if (normalized.isEmpty() || normalized.equals("und")) {
            normalized = "und";
        }
        return normalized.toLowerCase(Locale.ROOT);
    }

    public static long framesToDurationUs(long frameCount, int sampleRate) {
        return scaleLargeValue(frameCount, 1000000L, sampleRate);
    }

    public static long samplesToDurationUs(long sampleCount, int sampleRate) {
        return scaleLargeValue(sampleCount, 1000000L, sampleRate);
    }

    public static long samplesToDurationUs(int sampleCount, int sampleRate) {
        return samplesToDurationUs((long) sampleCount, sampleRate);
    }

    private static long scaleLargeValue(long value, long multiplier, long divisor) {
        // A zero divisor, such as a sample rate of 0, returns 0 instead of throwing.
        if (divisor == 0) {
            return 0;
        }
        // durationUsToSamples at 8000 Hz divides by 125, so 1000000 us gives 8000 samples.
        if (divisor >= multiplier && divisor % multiplier == 0) {
            return value / (divisor / multiplier);
        }
        // framesToDurationUs at 8000 Hz multiplies by 125, so 8000 frames give 1000000 us.
        if (divisor < multiplier && multiplier % divisor == 0) {
            return value * (multiplier / divisor);
        }
        // At 44100 Hz neither rate divides the other, so the exact product is floored; one frame
        // gives 22 us.
        return new java.math.BigDecimal(value).multiply(new java.math.BigDecimal(multiplier))
            .divide(new java.math.BigDecimal(divisor), 0, RoundingMode.FLOOR).longValue();
    }

    public static long scaleLongByFloat(long value, float factor) {
        // A factor of exactly 1 returns the value untouched; any other factor rounds to the
        // nearest, so 1000 at 1.5 gives 1500.
        return factor == 1f ? value : Math.round((double) value * factor);
    }

    public static long unscaleLongByFloat(long value, float factor) {
        return factor == 1f ? value : Math.round((double) value / factor);
    }

    /** The media duration played out in mediaDurationUs at the given speed. */
    public static long toPlayoutDurationUs(long mediaDurationUs, float speed) {
        // For example, 1000000 us of media at speed 2 plays out in 500000 us.
        return unscaleLongByFloat(mediaDurationUs, speed);
    }

    /** Milliseconds to microseconds; unset (-9223372036854775807) and end-of-source stay as they are. */
    public static long msToUs(long timeMs) {
        return (timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE) ? timeMs : timeMs * 1000;
    }

    /** Microseconds to milliseconds; unset and end-of-source stay as they are. */
    public static long usToMs(long timeUs) {
        return (timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE) ? timeUs : timeUs / 1000;
    }

    public static long toMicros(long timeMs) {
        return msToUs(timeMs);
    }

    public static boolean isEncodingPcm(int encoding) {
        // The same encodings that getSampleByteSize sizes.
        return encoding == 3 || encoding == 2 || encoding == 0x10000000 || encoding == 0x50000000
            || encoding == 21 || encoding == 0x60000000 || encoding == 22 || encoding == 4;
    }

    /** Whether processors that trim or copy samples take this encoding (16-bit PCM, little or big endian). */
    public static boolean isSupportedEncoding(int encoding) {
        return encoding == 2 || encoding == 0x10000000;
    }

    public static boolean isPcmEncoding(int encoding) {
        return isEncodingPcm(encoding);
    }

    /** Bytes per sample of a linear PCM encoding. */
    public static int getSampleByteSize(int encoding) {
        switch (encoding) {
            case 3:
                return 1;
            case 2:
            case 0x10000000:
                return 2;
            case 21:
            case 0x50000000:
                return 3;
            case 22:
            case 0x60000000:
            case 4:
                return 4;
            default:
                // Non-PCM encodings throw, so callers check isEncodingPcm first.
                throw new IllegalArgumentException("Not linear PCM: " + encoding);
        }
    }

    /** The media duration played out in playoutDurationUs at the given speed. */
    public static long toMediaDurationUs(long playoutDurationUs, float speed) {
        return scaleLongByFloat(playoutDurationUs, speed);
    }

    /** The number of samples in durationUs at sampleRate (rounded down). */
    public static long durationUsToSamples(long durationUs, int sampleRate) {
        // For example, 1000000 us at 44100 Hz gives 44100 samples.
        return scaleLargeValue(durationUs, sampleRate, 1000000L);
    }

    /** Whether index is a key of the sparse array, or an index of the list. */
    public static boolean containsIndex(Object slots, int index) {
        if (slots instanceof SparseArray) {
            return ((SparseArray) slots).indexOfKey(index) >= 0;
        }
        // Anything that is not a SparseArray is cast to List; any other type throws
        // ClassCastException.
        return index >= 0 && index < ((java.util.List) slots).size();
    }

    public static boolean isEmulator() {
        // Heuristics on Build fields; a match on any one of them counts as an emulator.
        return Build.DEVICE.startsWith("generic") || Build.FINGERPRINT.startsWith("generic")
            || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("ranchu");
    }

    public static String getSystemProperty(String name) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // The static get is called by reflection with the class object as an ignored receiver;
            // any failure, such as a missing class or method, returns null.
            return (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, name);
        } catch (Exception e) {
            return null;
        }
    }

    /** The size of the default display in pixels. */
    public static Point getDisplaySize(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
        Point size = new Point();
        if (display != null) {
            // The active mode gives the physical panel size, independent of the app's window.
            Display.Mode mode = display.getMode();
            size.x = mode.getPhysicalWidth();
            size.y = mode.getPhysicalHeight();
        }
        // If no display or mode gave a width, the current resource metrics supply both dimensions.
        if (size.x == 0) {
            size.x = context.getResources().getDisplayMetrics().widthPixels;
            size.y = context.getResources().getDisplayMetrics().heightPixels;
        }
        return size;
    }
}
