/*
 * Window insets wrapper that converts the platform's system gesture, mandatory gesture and
 * tappable element insets on first request and caches each result; setting stable insets has no
 * effect here.
 */
package unnamed;

import android.view.WindowInsets;

public class GestureWindowInsets extends WindowInsetsImpl {
    public EdgeInsets systemGestureInsets = null;
    public EdgeInsets mandatorySystemGestureInsets = null;
    public EdgeInsets tappableElementInsets = null;

    public GestureWindowInsets(WindowInsetsCompat windowInsetsWrapper, WindowInsets windowInsets) {
        super(windowInsetsWrapper, windowInsets);
    }

    @Override
    public void setStableInsets(EdgeInsets insets) {
        // no-op
    }

    @Override
    public EdgeInsets getMandatorySystemGestureInsets() {
        // Each field stays null until its getter first runs; every later call returns the
        // converted value without reading the platform insets again.
        if (mandatorySystemGestureInsets == null) {
            mandatorySystemGestureInsets = EdgeInsets.fromPlatform(platformInsets.getMandatorySystemGestureInsets());
        }
        return mandatorySystemGestureInsets;
    }

    @Override
    public EdgeInsets getSystemGestureInsets() {
        if (systemGestureInsets == null) {
            systemGestureInsets = EdgeInsets.fromPlatform(platformInsets.getSystemGestureInsets());
        }
        return systemGestureInsets;
    }

    @Override
    public EdgeInsets getTappableElementInsets() {
        if (tappableElementInsets == null) {
            tappableElementInsets = EdgeInsets.fromPlatform(platformInsets.getTappableElementInsets());
        }
        return tappableElementInsets;
    }
}
