// Stand-in for Flutter's PlatformViewRenderTarget (the surface a platform view renders into).
package unnamed;

import android.view.Surface;

public interface RenderTarget {
    void resize(int width, int height);

    int getWidth();

    int getHeight();

    long getId();

    Surface getSurface();

    void release();
}
