// Stand-in for io.flutter.view.TextureRegistry.SurfaceProducer: a texture the app draws into through a Surface.
package unnamed;

import android.view.Surface;

public interface SurfaceProducer {
    long getId();

    void setSize(int width, int height);

    int getWidth();

    int getHeight();

    Surface getSurface();

    void release();
}
