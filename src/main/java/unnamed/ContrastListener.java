package unnamed;

import android.app.UiModeManager;

/**
 * Any contrast change, whatever its value, leads to the bridge's sendLatestAccessibilityFlagsToFlutter() call.
 */
public final class ContrastListener implements UiModeManager.ContrastChangeListener, ContrastCallback {

    public final io.flutter.view.AccessibilityBridge bridge;

    public ContrastListener(io.flutter.view.AccessibilityBridge bridge) {
        this.bridge = bridge;
    }

    @Override // android.app.UiModeManager.ContrastChangeListener
    public final void onContrastChanged(float f) {
        this.bridge.sendLatestAccessibilityFlagsToFlutter();
    }
}
