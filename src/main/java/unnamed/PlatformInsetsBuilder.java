/*
 * Builds WindowInsetsCompat from a platform WindowInsets.Builder. BuilderBase's prepare() runs
 * first; the result is then wrapped with no view and its root insets cleared.
 */
package unnamed;

import android.view.WindowInsets;

public class PlatformInsetsBuilder extends BuilderBase {
    public final WindowInsets.Builder platformBuilder = WindowInsetsFactory.createBuilder();

    @Override
    public WindowInsetsCompat build() {
        prepare();
        WindowInsetsCompat windowInsetsCompat = WindowInsetsCompat.of(null, this.platformBuilder.build());
        windowInsetsCompat.impl.setRootWindowInsets(null);
        return windowInsetsCompat;
    }
}
