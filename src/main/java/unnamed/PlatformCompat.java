/*
 * Thin static wrappers around newer Android platform calls. They cover bottom-only insets, a
 * WindowInsets builder, AudioAttributes and AudioTrack options, ImageReaders whose buffers the GPU
 * can use, and service binding with an executor. Each method makes one direct platform call and
 * adds no logic of its own.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.AudioAttributes;
import android.media.AudioTrack;
import android.media.ImageReader;
import android.view.WindowInsets;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class PlatformCompat {

    /**
     * Insets.of takes left, top, right and bottom, so only the bottom edge gets the inset.
     */
    public static Insets insetsOfBottom(int inset) {
        return Insets.of(0, 0, 0, inset);
    }

    public static WindowInsets.Builder newInsetsBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }

    public static void muteHapticChannels(AudioAttributes.Builder builder) {
        builder.setHapticChannelsMuted(true);
    }

    public static void allowCaptureByAll(AudioAttributes.Builder builder) {
        builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    }

    public static void setOffloadPlayback(AudioTrack.Builder builder, boolean offload) {
        builder.setOffloadedPlayback(offload);
    }

    /**
     * An RGBA_8888 reader holding up to three images, whose buffers the GPU can both sample as a
     * texture and render into.
     */
    public static ImageReader newRgbaImageReader(int width, int height) {
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, /* maxImages= */ 3,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }

    /**
     * A PRIVATE-format reader whose buffers are flagged only for GPU sampling, with up to four
     * images. The buffered variant below is the same except that it allows seven.
     */
    public static ImageReader newPrivateImageReader(int width, int height) {
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE,
                /* maxImages= */ 4, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static ImageReader newPrivateImageReaderBuffered(int width, int height) {
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE,
                /* maxImages= */ 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void noop() {
    }

    public static boolean bindServiceWithService(Context context, Intent intent, ExecutorService executor,
                                                 ServiceConnection connection) {
        // BIND_AUTO_CREATE creates the service when it is bound if it is not already running, and
        // connection callbacks run on the given executor.
        return context.bindService(intent, Context.BIND_AUTO_CREATE, executor, connection);
    }

    public static boolean bindServiceWithExecutor(Context context, Intent intent, Executor executor,
                                                  BoundServiceConnection connection) {
        // Unlike the variant above, this one passes the flag value 4225 and takes a
        // BoundServiceConnection with a plain Executor.
        return context.bindService(intent, 4225, executor, connection);
    }
}
