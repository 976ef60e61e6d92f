/*
 * Passes messages to android.util.Log only when the tag is loggable at that level, and counts
 * warning calls in a static counter. decodeSampled stands apart: it reads the image bounds first,
 * then decodes once with a power-of-two sample size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;

/**
 * Log helpers of the billing client (tag, message, optional cause), and the sampled bitmap decode
 * of the image decoder.
 */
public final class LogHelper {
    /** Number of warnings logged so far. */
    public static int count;

    private LogHelper() {
    }

    public static void info(String tag, String message, Exception cause) {
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, message, cause);
        }
    }

    public static void warn(String tag, String message) {
        // Counted before the loggable check, so count includes warnings that were filtered out;
        // info is not counted.
        count++;
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message);
        }
    }

    public static void logWarning(String tag, String message, Throwable cause) {
        count++;
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message, cause);
        }
    }

    /**
     * Decodes the first length bytes, halving the size until both sides fit within maxSize. A
     * null options uses defaults. Undecodable data throws IOException.
     */
    public static Bitmap decodeSampled(byte[] data, int length, BitmapFactory.Options options, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only pass allocates no pixels; it only fills outWidth and outHeight.
        BitmapFactory.decodeByteArray(data, 0, length, bounds);
        int sample = 1;
        if (maxSize > 0) {
            // Example: a 4000x3000 image with maxSize 1024 tries 2 (2000x1500), then 4 (1000x750),
            // which fits, so sample is 4; a maxSize of 0 or less keeps the full size.
            while (bounds.outWidth / sample > maxSize || bounds.outHeight / sample > maxSize) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        // A caller's options object is modified here, its inSampleSize overwritten.
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, decode);
        // decodeByteArray returns null for data it cannot decode, and that null becomes the
        // IOException.
        if (bitmap == null) {
            throw new IOException("Could not decode image data");
        }
        return bitmap;
    }
}
