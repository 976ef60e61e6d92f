// Stand-in for androidx.window's API 30 window metrics helper (the insets of an activity's current window), which no registry serves.
package unnamed;

import android.content.Context;
import android.view.WindowManager;

public final class InsetsApi30 {
    public static final InsetsApi30 instance = new InsetsApi30();

    private InsetsApi30() {
    }

    /** The insets of the window context is shown in (API 30 and later). */
    public WindowInsetsCompat computeInsets(Context context) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        return WindowInsetsCompat.of(null, windowManager.getCurrentWindowMetrics().getWindowInsets());
    }
}
