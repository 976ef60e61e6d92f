/*
 * Static factory that returns a new, empty WindowInsets.Builder on every call.
 */
package unnamed;

import android.view.WindowInsets;

/** Makes the platform builder behind PlatformInsetsBuilder. */
public final class WindowInsetsFactory {
    private WindowInsetsFactory() {
    }

    public static WindowInsets.Builder createBuilder() {
        return new WindowInsets.Builder();
    }
}
