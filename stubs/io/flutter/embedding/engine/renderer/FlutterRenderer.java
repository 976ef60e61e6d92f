// Stand-in for io.flutter.embedding.engine.renderer.FlutterRenderer: passes surface changes to FlutterJNI.
package io.flutter.embedding.engine.renderer;

import android.view.Surface;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterRenderer {
    public final FlutterJNI flutterJNI;
    private boolean isDisplayingFlutterUi;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    /** Starts rendering into surface (on hold while paused). */
    public void startRenderingToSurface(Surface surface, boolean onlySwap) {
        // onlySwap is ignored, where Flutter calls onSurfaceWindowChanged instead when it is true.
        flutterJNI.onSurfaceCreated(surface);
        isDisplayingFlutterUi = true;
    }

    /** Stops rendering to the surface and tells the engine it is gone. */
    public void stopRenderingToSurface() {
        if (isDisplayingFlutterUi) {
            isDisplayingFlutterUi = false;
        }
        flutterJNI.onSurfaceDestroyed();
    }

    /** Passes the display's size in pixels and its density to the engine. */
    public void updateDisplayMetrics(int displayId, float width, float height, float density) {
        flutterJNI.updateDisplayMetrics(displayId, width, height, density);
    }
}
