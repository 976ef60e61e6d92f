/*
 * Decodes image bytes through the parent TypedHolder decoder and orients the result. In mode 0 a
 * non-null bitmap from the parent is returned as it is. A null one triggers a direct BitmapFactory
 * decode, which is rotated and then oriented. Other modes always pass the parent's result, null
 * included, to BitmapOrientation.apply.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

public final class OrientedBitmapDecoder extends TypedHolder {

    public final int mode;

    public OrientedBitmapDecoder(PostTaskAction postTaskAction, int mode) {
        super(26, postTaskAction);
        this.mode = mode;
    }

    @Override
    public final Bitmap decodeImage(ByteBuffer byteBuffer, DecodeOptions decodeOptions) {
        Bitmap bitmap;
        switch (this.mode) {
            case 0:
                bitmap = super.decodeImage(byteBuffer, decodeOptions);
                if (bitmap == null) {
                    // Fall back to a plain ARGB decode, rotating it when needed.
                    byte[] bArr = new byte[byteBuffer.remaining()];
                    // get moves the position to the limit; rewind sets it back to zero so later
                    // readers can read the buffer again.
                    byteBuffer.get(bArr);
                    byteBuffer.rewind();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // BitmapFactory returns null for bytes it can't decode; rotation is then
                    // skipped and null goes to apply.
                    Bitmap bitmapDecodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
                    if (bitmapDecodeByteArray != null && decodeOptions.rotationDegrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(decodeOptions.rotationDegrees);
                        // Rotates about the origin with filtering, so 90 or 270 degrees swap width
                        // and height; the unrotated source is recycled afterwards.
                        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(bitmapDecodeByteArray, 0, 0, bitmapDecodeByteArray.getWidth(), bitmapDecodeByteArray.getHeight(), matrix, true);
                        bitmapDecodeByteArray.recycle();
                        bitmap = BitmapOrientation.apply(decodeOptions.orientation, bitmapCreateBitmap);
                    } else {
                        bitmap = BitmapOrientation.apply(decodeOptions.orientation, bitmapDecodeByteArray);
                    }
                }
                return bitmap;
            default:
                bitmap = super.decodeImage(byteBuffer, decodeOptions);
                return BitmapOrientation.apply(decodeOptions.orientation, bitmap);
        }
    }
}
