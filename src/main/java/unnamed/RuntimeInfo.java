package unnamed;

import android.os.Build;

/**
 * A one-line description of the device and OS the player runs on, for logs and error reports.
 */
public final class RuntimeInfo {
    public static final String description =
            Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    private RuntimeInfo() {}
}
