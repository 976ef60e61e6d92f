/*
 * Class initialization makes four platform lookups for their side effects only. SdkExtensions
 * exists from API 30, which is why each call sits behind the version check.
 */
package unnamed;

import android.os.Build;

/**
 * DEFAULT_FLAGS is always 0. The extension-version lookups run only on SDK 30 and above, and their
 * results are not kept.
 */
public abstract class SdkExtensionVersions {
    static {
        DEFAULT_FLAGS = 0;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 30) {
            android.os.ext.SdkExtensions.getExtensionVersion(30);
        }
        if (sdk >= 30) {
            android.os.ext.SdkExtensions.getExtensionVersion(31);
        }
        if (sdk >= 30) {
            android.os.ext.SdkExtensions.getExtensionVersion(33);
        }
        if (sdk >= 30) {
            android.os.ext.SdkExtensions.getExtensionVersion(1000000);
        }
    }

    /**
     * Assigned in the static block above; a static final may be declared after the block that sets
     * it.
     */
    public static final int DEFAULT_FLAGS;
}
