/*
 * Feature flag for WebView algorithmic darkening that needs API 33 to be available. Below API 29
 * it reports enabled only when the current WebView package's leading version number is at least
 * 105.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlgorithmicDarkeningFeature extends Feature {
    /**
     * Matches the run of digits at the very start of the version name.
     */
    public final Pattern webViewVersionPattern = Pattern.compile("\\A\\d+");

    public AlgorithmicDarkeningFeature() {
        super("ALGORITHMIC_DARKENING", "ALGORITHMIC_DARKENING");
    }

    @Override // unnamed.Feature
    public final boolean isAvailableOnDevice() {
        return Build.VERSION.SDK_INT >= 33;
    }

    @Override // unnamed.Feature
    public final boolean isEnabledOnDevice() {
        boolean isEnabledOnDevice = super.isEnabledOnDevice();
        // Below API 29 the base answer is not enough on its own, and the WebView package version
        // decides.
        if (isEnabledOnDevice && Build.VERSION.SDK_INT < 29) {
            WeakHashMap cache = WebViewPackageHelper.weakCache;
            PackageInfo currentWebViewPackage = null;
            // API 26 added a public accessor; older devices go through the reflective helper,
            // whose failures leave the package null and yield false.
            if (Build.VERSION.SDK_INT >= 26) {
                currentWebViewPackage = WebView.getCurrentWebViewPackage();
            } else {
                try {
                    currentWebViewPackage = WebViewPackageHelper.getLoadedPackageInfo();
                } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException ignored) {
                }
            }
            if (currentWebViewPackage != null) {
                Matcher matcher = webViewVersionPattern.matcher(currentWebViewPackage.versionName);
                if (matcher.find()) {
                    String label = currentWebViewPackage.versionName.substring(matcher.start(), matcher.end());
                    // For a version name "105.0.1" the match is "105", so this passes, while
                    // "104.2" fails.
                    if (Integer.parseInt(label) >= 105) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return isEnabledOnDevice;
    }
}
