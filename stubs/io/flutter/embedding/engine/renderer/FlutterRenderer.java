// Stand-in for io.flutter.embedding.engine.renderer.FlutterRenderer: passes surface changes to FlutterJNI (obfuscated a, also read as flutterJni and jni).
package io.flutter.embedding.engine.renderer;

import android.view.Surface;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterRenderer {
    public final FlutterJNI a;
    public final FlutterJNI flutterJni;
    public final FlutterJNI jni;
    private boolean isDisplayingFlutterUi;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.a = flutterJNI;
        this.flutterJni = flutterJNI;
        this.jni = flutterJNI;
    }

    /** Starts rendering into surface (on hold while paused). */
    public void startRenderingToSurface(Surface surface, boolean onlySwap) {
        a.onSurfaceCreated(surface);
        isDisplayingFlutterUi = true;
    }

    /** Stops rendering to the surface and tells the engine it is gone. */
    public void j() {
        if (isDisplayingFlutterUi) {
            isDisplayingFlutterUi = false;
        }
        a.onSurfaceDestroyed();
    }

    /** Passes the display's size in pixels and its density to the engine. */
    public void updateDisplayMetrics(int displayId, float width, float height, float density) {
        a.updateDisplayMetrics(displayId, width, height, density);
    }
}
