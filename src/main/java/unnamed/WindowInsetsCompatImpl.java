/*
 * Wraps platform WindowInsets. Visibility queries convert compat type masks into platform ones,
 * and attaching to a view does nothing.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsCompatImpl extends GestureWindowInsets {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        WindowInsetsCompat.of(null, WindowInsets.CONSUMED);
    }

    public WindowInsetsCompatImpl(WindowInsetsCompat windowInsets, WindowInsets wrapped) {
        super(windowInsets, wrapped);
    }

    @Override
    public boolean isVisible(int types) {
        // Converts the compat mask with InsetsTypes.toPlatformType before asking the wrapped
        // platformInsets.
        return this.platformInsets.isVisible(InsetsTypes.toPlatformType(types));
    }

    @Override
    public final void onAttachedToView(View v) {
    }
}
