/*
 * Carries a bitmap and its format to a listener's onBitmap call when run; both kind branches make
 * the same call.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapDelivery implements Runnable {
   public final AudioSource format;
   public final Bitmap bitmap;
   public final BitmapListener listener;
   public final int kind;

   /**
    * kind is stored but does not change what run delivers.
    */
   public BitmapDelivery(BitmapListener listener, Bitmap bitmap, AudioSource format, int kind) {
      this.kind = kind;
      this.listener = listener;
      this.bitmap = bitmap;
      this.format = format;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      AudioSource format = this.format;
      Bitmap bitmap = this.bitmap;
      BitmapListener listener = this.listener;
      switch (kind) {
         case 0:
            listener.onBitmap(bitmap, format);
            break;
         default:
            listener.onBitmap(bitmap, format);
      }

   }
}
