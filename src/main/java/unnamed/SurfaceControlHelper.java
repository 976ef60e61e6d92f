/*
 * Static one-line wrappers over platform surface and codec APIs. A builder sizes a SurfaceControl,
 * a Surface can be made from it, and a Transaction then sets its layer and visibility. Transaction
 * changes take effect only once the caller applies the transaction. Further helpers read the
 * frame-rate value type from a MediaFormat and create codec performance points.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceControl;

public abstract class SurfaceControlHelper {


    public static Surface createSurface(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static SurfaceControl.Builder createSurfaceBuilder() {
        return new SurfaceControl.Builder();
    }

    public static SurfaceControl.Transaction createTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static void configureBufferSize(SurfaceControl.Builder builder, int width, int height) {
        builder.setBufferSize(width, height);
    }

    public static void setSurfaceLayer(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        // Layer 1000 orders this surface above sibling surfaces with lower layers.
        transaction.setLayer(surfaceControl, 1000);
    }

    /**
     * Show and hide only record visibility in the transaction; nothing changes on screen until it
     * is applied.
     */
    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static void noop() {
    }

    public static int getFrameRateType(MediaFormat mediaFormat) {
        // Returns the MediaFormat type constant for the frame-rate entry, which tells whether it
        // is stored as an integer or a float.
        return mediaFormat.getValueTypeForKey(MediaFormat.KEY_FRAME_RATE);
    }

    /**
     * Describes 1280 by 720 at 60 frames per second.
     */
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint create720p60PerformancePoint() {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int value) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, value);
    }
}
