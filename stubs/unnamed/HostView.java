// Stand-in for io.flutter.embedding.android.FlutterView as the code names it: the view showing the Flutter UI.
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class HostView extends FrameLayout {
    /** The attached engine, with its renderer; null while detached. */
    public Engine engine;
    private WindowLayout windowInfo;

    public HostView(Context context) {
        super(context);
    }

    /** Takes the display features (folds, hinges) of the window this view is in. */
    public void setWindowInfoListenerDisplayFeatures(WindowLayout layout) {
        // Only kept here; FlutterView sends the features to the engine as viewport metrics.
        this.windowInfo = layout;
        requestLayout();
    }

    public static class Engine {
        public final FlutterRenderer renderer;

        public Engine(FlutterRenderer renderer) {
            this.renderer = renderer;
        }
    }
}
