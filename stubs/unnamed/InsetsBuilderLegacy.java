// Stand-in for androidx.core's WindowInsetsCompat builder before API 29 (no platform insets builder there), which no registry serves.
package unnamed;

import android.view.WindowInsets;

public final class InsetsBuilderLegacy extends BuilderBase {
    /** Insets with nothing set: consumed, no system window insets. */
    @Override
    public WindowInsetsCompat build() {
        prepare();
        return WindowInsetsCompat.of(null, WindowInsets.CONSUMED);
    }
}
