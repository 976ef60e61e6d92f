/*
 * Acts as a three-argument callback that takes a surface, a width and a height for a
 * PreviewSession, with behaviour chosen by type. Type 0 binds the surface to the file cache's
 * player, releases an earlier binding that differs, and starts the player once. Other types act
 * only on the frame clock's current, ready surface that has a texture and a displayed project.
 * They then check that project's canvas size and pass the view size to the size controller's
 * texture and surface handlers. Each path returns Unit, except a failed canvas check, which
 * returns null.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import kotlin.jvm.functions.Function3;

public final class SurfaceChangeHandler implements Function3 {
    public final int type;
    public final PreviewSession renderer;

    public SurfaceChangeHandler(PreviewSession renderer, int type) {
        this.type = type;
        this.renderer = renderer;
    }

    @Override
    public final Object invoke(Object surfaceArg, Object widthArg, Object heightArg) {
        int type = this.type;
        PreviewSession renderer = this.renderer;

        switch (type) {
            case 0:
                Surface surface = (Surface) surfaceArg;
                int width = ((Integer) widthArg).intValue();
                int height = ((Integer) heightArg).intValue();
                // Throws NullPointerException when the surface is null.
                surface.getClass();

                FileCache fileCache = renderer.fileCache;
                // Nothing happens for a non-positive size or when no player exists.
                if (width > 0 && height > 0) {
                    Object player = fileCache.player;
                    if (player != null) {
                        Surface boundSurface = fileCache.boundSurface;
                        // A release happens only when an earlier binding exists and its surface or
                        // size differs. A repeat of the same surface at 1080x1920 skips the
                        // release but binds again.
                        if (boundSurface != null
                            && (boundSurface != surface || fileCache.boundWidth != width || fileCache.boundHeight != height)) {
                            fileCache.release();
                        }
                        fileCache.bindFunction.invoke(player, surface, Integer.valueOf(width), Integer.valueOf(height));

                        // Recorded so that the next call can tell whether the binding changed.
                        fileCache.boundSurface = surface;
                        fileCache.boundWidth = width;
                        fileCache.boundHeight = height;

                        // The flag is set before starting and cleared if the start throws, so a
                        // later call retries; the exception still propagates.
                        if (!fileCache.started) {
                            fileCache.started = true;
                            try {
                                fileCache.startFunction.invoke(player);
                            } catch (Exception e) {
                                fileCache.started = false;
                                throw e;
                            }
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;

            default:
                surface = (Surface) surfaceArg;
                width = ((Integer) widthArg).intValue();
                height = ((Integer) heightArg).intValue();
                surface.getClass();

                FrameClock surfaceController = renderer.frameClock;
                // Callbacks for a stale surface, or those arriving before the clock is ready, are
                // ignored.
                if (surfaceController.surface != surface
                    || !surfaceController.isReady()) {
                    return kotlin.Unit.INSTANCE;
                }
                SurfaceTexture texture = surfaceController.surfaceTexture;

                if (texture == null) {
                    return kotlin.Unit.INSTANCE;
                }

                PlaybackClock clock = renderer.displayedProject;
                if (clock == null) {
                    return kotlin.Unit.INSTANCE;
                }
                int cps_height = clock.height;
                int cps_width = clock.width;



                FrameSizeController sizeController = renderer.frameSizeController;
                sizeController.getClass();
                // A non-positive view size skips the canvas check and the handlers, but still
                // reaches the map below.
                if (width > 0 && height > 0) {

                    // Canvas dimensions must be even and within 2..1920.
                    if (2 > cps_width || cps_width >= 1921 || 2 > cps_height || cps_height >= 1921 || cps_width % 2 != 0 || cps_height % 2 != 0) {
                        // This returns null instead of kotlin.Unit.INSTANCE. For example, 1920x1080 passes, but
                        // 1921 or an odd 1081 fails.
                        ArgumentErrorReporter.report("Failed requirement.");
                        return null;
                    }

                    // The texture is resized before the surface handler is told the new size.
                    sizeController.textureUpdater.invoke(texture, width, height);
                    sizeController.surfaceHandler.invoke(surface, width, height);
                }

                // The six view, buffer and viewport entries all carry the callback's size. Only
                // the canvas entries come from the project.
                MapUtils.toMap(new KeyValue[] {
                    new KeyValue("viewWidth", width),
                    new KeyValue("viewHeight", height),
                    new KeyValue("bufferWidth", width),
                    new KeyValue("bufferHeight", height),
                    new KeyValue("viewportWidth", width),
                    new KeyValue("viewportHeight", height),
                    new KeyValue("canvasWidth", cps_width),
                    new KeyValue("canvasHeight", cps_height),
                    new KeyValue("outputSizeIsRequested", Boolean.TRUE)});
                return kotlin.Unit.INSTANCE;
        }
    }
}
