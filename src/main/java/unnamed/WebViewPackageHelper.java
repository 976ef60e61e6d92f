/*
 * Reaches the hidden WebViewFactory class by reflection to get the loaded WebView package. Every
 * reflective failure comes out as one of the declared checked exceptions rather than being caught
 * here.
 */
package unnamed;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.WeakHashMap;

/** Finds the loaded WebView package on releases without WebView.getCurrentWebViewPackage (before API 26). */
public final class WebViewPackageHelper {
    private WebViewPackageHelper() {}

    /** Parsed WebView versions by package, shared by the version checks. */
    public static final WeakHashMap weakCache = new WeakHashMap();

    /** WebViewFactory.getLoadedPackageInfo(), as the framework reports it (API 21 to 25). */
    public static PackageInfo getLoadedPackageInfo()
        throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // A null receiver is passed, which Method.invoke accepts only for a static method. The
        // result is cast to PackageInfo, so a null return passes through as null.
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }

    /** The loaded WebView package, or null when no WebView has been loaded yet. */
    public static PackageInfo findCurrentWebViewPackage()
        throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return getLoadedPackageInfo();
    }
}
