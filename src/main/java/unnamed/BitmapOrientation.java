/*
 * Turns a decoded bitmap upright. It builds a Matrix for the EXIF orientation value and redraws
 * the bitmap through that matrix with filtering on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Applies an EXIF orientation (1 normal, 2 mirrored, 3 rotated 180, 4 flipped, 5 transposed,
 * 6 rotated 90, 7 transversed, 8 rotated 270) to a decoded bitmap.
 */
public final class BitmapOrientation {
    private BitmapOrientation() {}

    /** The bitmap turned upright; the same bitmap when no change is needed (or it is null). */
    public static Bitmap apply(int orientation, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Post operations take effect in call order, so orientation 5 rotates by 90 degrees and
        // then mirrors horizontally, and 7 rotates by 270 degrees and then mirrors.
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 2:
                matrix.postScale(-1, 1);
                break;
            case 3:
                matrix.postRotate(180);
                break;
            case 4:
                matrix.postScale(1, -1);
                break;
            case 5:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.postRotate(90);
                break;
            case 7:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.postRotate(270);
                break;
            default:
                // Orientation 1 and any value outside 2..8 return the input bitmap unchanged,
                // without a copy.
                return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input bitmap is recycled whenever a new bitmap was made, so callers must use only
        // the returned bitmap afterwards.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
