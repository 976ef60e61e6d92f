// Stand-in for io.flutter.embedding.android.FlutterSurfaceView: the surface view the Flutter UI renders into.
package unnamed;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class RenderSurfaceView extends SurfaceView {
    /** The renderer while attached, else null. */
    public FlutterRenderer renderer;
    /** While paused, surface changes are not passed to the renderer. */
    public boolean rendererPaused;
    public boolean isSurfaceAvailable;

    public RenderSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceCallback(this));
    }

    /** Hands this view's surface to the renderer. */
    public void connectSurfaceToRenderer() {
        if (renderer == null || getHolder() == null) {
            throw new IllegalStateException("connectSurfaceToRenderer() should only be called when flutterRenderer and getHolder() are non-null.");
        }
        renderer.startRenderingToSurface(getHolder().getSurface(), rendererPaused);
    }
}
