// Stand-in for io.flutter.embedding.engine.renderer.FlutterRenderer: passes surface changes to FlutterJNI (obfuscated a).
package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterRenderer {
    public final FlutterJNI a;
    public final FlutterJNI flutterJni;
    private boolean isDisplayingFlutterUi;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.a = flutterJNI;
        this.flutterJni = flutterJNI;
    }

    /** Stops rendering to the surface and tells the engine it is gone. */
    public void j() {
        if (isDisplayingFlutterUi) {
            isDisplayingFlutterUi = false;
        }
        a.onSurfaceDestroyed();
    }
}
