/*
 * Wraps platform WindowInsets in a WindowInsetsImpl created by the private constructor. of is the
 * only way to get an instance, and it can also link the root window's insets and the root view
 * before returning.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/** Window insets behind a version-independent face (impl does the work). */
public class WindowInsetsCompat {
    public final WindowInsetsImpl impl;

    private WindowInsetsCompat(WindowInsets insets) {
        this.impl = new WindowInsetsCompatImpl(this, insets);
    }

    /**
     * Wraps platform insets. With a view attached to a window, the insets of its root window are
     * attached too, so the wrapper can answer questions about the whole window.
     */
    public static WindowInsetsCompat of(View view, WindowInsets insets) {
        WindowInsetsCompat compat = new WindowInsetsCompat(Objects.requireNonNull(insets));
        if (view != null && view.isAttachedToWindow()) {
            WindowInsets root = view.getRootWindowInsets();
            // The root insets are wrapped with a null view, so the recursion stops after one
            // level; a null root stores null.
            compat.impl.setRootWindowInsets(root != null ? of(null, root) : null);
            compat.impl.onAttachedToView(view.getRootView());
        }
        return compat;
    }
}
