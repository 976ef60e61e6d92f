// Stand-in for androidx.webkit's WebViewProviderFactory adapter (the WebView provider's boundary; not on Maven Central).
package unnamed;

/** The provider factory: its statics and the boundary types it supports. */
public final class WebViewAdapter {
    /** The provider's static settings. */
    public static final class Statics {
        /** The stand-in provider renders in the app process. */
        public boolean isMultiProcessEnabled() {
            // The real provider reports its actual multiprocess setting, not a fixed value.
            return false;
        }
    }

    public static final WebViewAdapter instance = new WebViewAdapter();
    public static final WebViewAdapter factory = instance;

    private final Statics statics = new Statics();

    public Statics getStatics() {
        return statics;
    }

    /** The feature names the provider supports. */
    public String[] getSupportedTypes() {
        return PermissionSync.FEATURES.toArray(new String[0]);
    }
}
