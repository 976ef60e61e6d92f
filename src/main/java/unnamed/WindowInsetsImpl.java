/*
 * Base implementation held by WindowInsetsCompat. It keeps the wrapped platform insets, plus an
 * optional root-window wrapper and stable insets set from outside. It answers the gesture queries
 * from the platform's system window insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * The version-specific part of a WindowInsetsCompat, over the platform insets it wraps. This base
 * answers from the system window insets; newer platforms override the gesture getters.
 */
public class WindowInsetsImpl {
    public final WindowInsetsCompat host;
    public final WindowInsets platformInsets;
    public WindowInsetsCompat rootWindowInsets;
    public EdgeInsets stableInsets;

    public WindowInsetsImpl(WindowInsetsCompat host, WindowInsets platformInsets) {
        this.host = host;
        this.platformInsets = platformInsets;
    }

    public void setStableInsets(EdgeInsets insets) {
        this.stableInsets = insets;
    }

    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
        this.rootWindowInsets = rootWindowInsets;
    }

    public EdgeInsets getSystemGestureInsets() {
        return EdgeInsets.fromPlatform(platformInsets.getSystemWindowInsets());
    }

    public EdgeInsets getMandatorySystemGestureInsets() {
        // Mandatory gesture and tappable-element insets both delegate to getSystemGestureInsets,
        // so a subclass that overrides only that method changes all three answers.
        return getSystemGestureInsets();
    }

    public EdgeInsets getTappableElementInsets() {
        return getSystemGestureInsets();
    }

    public boolean isVisible(int types) {
        // Reports every inset type as visible, whatever types holds.
        return true;
    }

    /** Called with the root view the insets were dispatched to. */
    public void onAttachedToView(View rootView) {
    }
}
