/*
 * Reports whether display color inversion is on by reading the system's secure setting through the
 * bridge's content resolver, treating only a stored value of 1 as on.
 */
package unnamed;

import android.provider.Settings;
import io.flutter.view.AccessibilityBridge;

public final class DisplayInversionCheck extends BaseSetting {
    public final String settingKey;
    public final AccessibilityBridge flutterView;

    public DisplayInversionCheck(AccessibilityBridge flutterView) {
        super(flutterView, 2);
        this.flutterView = flutterView;
        this.settingKey = "accessibility_display_inversion_enabled";
    }

    @Override
    public final boolean isDisplayInverted() {
        // Starts at 0 so a missing setting, which throws and is swallowed below, reads as not
        // inverted.
        int settingValue = 0;
        try {
            settingValue = Settings.Secure.getInt(this.flutterView.contentResolver, this.settingKey);
        } catch (Settings.SettingNotFoundException e) {
            // ignore
        }
        return settingValue == 1;
    }
}
