/*
 * A static wrapper over getLongVersionCode, which exists only from API 28 on, so callers must
 * check the SDK level first.
 */
package unnamed;

import android.content.pm.PackageInfo;

/** PackageInfo version helpers (API 28+). */
public final class PackageVersions {
    private PackageVersions() {}

    public static long longVersionCode(PackageInfo info) {
        return info.getLongVersionCode();
    }
}
