/*
 * Static helpers, one for each platform level. applyApi35 sets only the window flag. applyApi30
 * first updates the decor view's visibility bits, then sets the same flag.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/** Whether the window's decor view fits the system windows, per platform level. */
public final class DecorFitting {
    private DecorFitting() {
    }

    public static void applyApi35(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }

    /** Also keeps the stable-layout flag in step, as API 30 to 34 still read it. */
    public static void applyApi30(Window window, boolean decorFitsSystemWindows) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // Fitting clears the stable-layout bit and not fitting sets it. All other visibility bits
        // are kept by the mask.
        decorView.setSystemUiVisibility(decorFitsSystemWindows ? visibility & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : visibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
