/*
 * Decides whether a WebView feature is available using one rule per mode. Mode 0 needs base
 * support plus a current WebView package whose version code is at least 636700000. Mode 1 needs
 * base support and the "MULTI_PROCESS" feature, then asks the WebView statics whether
 * multi-process is enabled. Any other mode needs "MULTI_PROFILE" before consulting base support.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;

public final class WebViewFeatureSupport extends WebViewFeatureBase {
    public final int mode;

    public WebViewFeatureSupport(int mode, String featureName, String description) {
        super(2, featureName, description);
        this.mode = mode;
    }

    @Override
    public final boolean isSupported() {
        switch (this.mode) {
            case 0:
                if (super.isSupported()) {
                    PackageInfo packageInfo;
                    // API 26 and later ask WebView directly. Older levels use the helper, and any
                    // reflection failure yields null, which reports unsupported.
                    if (Build.VERSION.SDK_INT >= 26) {
                        packageInfo = WebView.getCurrentWebViewPackage();
                    } else {
                        try {
                            packageInfo = WebViewPackageHelper.findCurrentWebViewPackage();
                        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                            packageInfo = null;
                        }
                    }
                    if (packageInfo != null) {
                        // API 28 and later read the long version code; older levels fall back to
                        // the int versionCode.
                        long version = Build.VERSION.SDK_INT >= 28 ? PackageVersions.longVersionCode(packageInfo) : (long) packageInfo.versionCode;
                        if (version >= 636700000) {
                            return true;
                        }
                    }
                }
                return false;
            case 1:
                if (super.isSupported()) {
                    if (PermissionSync.hasFeature("MULTI_PROCESS")) {
                        // Here an unsupported framework throws instead of returning false.
                        if (!ApiSupport.instance.isSupported()) {
                            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                        }
                        return WebViewAdapter.instance.getStatics().isMultiProcessEnabled();
                    } else {
                        return false;
                    }
                }
                return false;
            default:
                // In this mode the feature flag is checked before base support, not after.
                if (PermissionSync.hasFeature("MULTI_PROFILE")) {
                    return super.isSupported();
                }
                return false;
        }
    }
}
