// Stand-in for io.flutter.embedding.engine.FlutterJNI: no Flutter engine (libflutter) is loaded here, so it is never attached.
package io.flutter.embedding.engine;

public class FlutterJNI {
    private static boolean isSoftwareRenderingEnabled;

    /**
     * Nothing here sets this field, so isAttached stays false and every guarded call throws,
     * unlike Flutter after attachToNative.
     */
    private Long nativeShellHolderId;

    public static boolean getIsSoftwareRenderingEnabled() {
        return isSoftwareRenderingEnabled;
    }

    /** Reports a decoded image header's size to the engine's image generator. */
    public static void nativeImageHeaderCallback(long imageGeneratorAddress, int width, int height) {
    }

    public boolean isAttached() {
        return nativeShellHolderId != null;
    }

    private void ensureAttachedToNative() {
        if (nativeShellHolderId == null) {
            throw new RuntimeException("Cannot execute operation because FlutterJNI is not attached to native.");
        }
    }

    public void scheduleFrame() {
        ensureAttachedToNative();
    }

    public void setSemanticsEnabled(boolean enabled) {
        ensureAttachedToNative();
    }

    public void onSurfaceCreated(android.view.Surface surface) {
        ensureAttachedToNative();
    }

    public void onSurfaceChanged(int width, int height) {
        ensureAttachedToNative();
    }

    public void onSurfaceDestroyed() {
        ensureAttachedToNative();
    }

    /** The size (pixels) and density of the display the engine renders for; 0 until reported. */
    public static float displayWidth;
    public static float displayHeight;
    public static float displayDensity;

    /** Keeps the display's size and density for the engine (no native engine reads them here). */
    public void updateDisplayMetrics(int displayId, float width, float height, float density) {
        displayWidth = width;
        displayHeight = height;
        displayDensity = density;
    }
}
