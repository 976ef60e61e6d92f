/*
 * Sets whether the given ActivityOptions lets a pending intent start an activity from the
 * background.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsHelper {
    public static void allowBackgroundLaunch(ActivityOptions options, boolean enabled) {
        options.setPendingIntentBackgroundActivityLaunchAllowed(enabled);
    }
}
