// Stand-in for androidx.webkit.internal.ApiFeature: a WebView feature known by name, enabled when the platform or the WebView offers it.
package unnamed;

public abstract class Feature {
    public final String publicFeatureValue;
    public final String internalFeatureValue;

    public Feature(String publicFeatureValue, String internalFeatureValue) {
        this.publicFeatureValue = publicFeatureValue;
        this.internalFeatureValue = internalFeatureValue;
    }

    public abstract boolean isAvailableOnDevice();

    /** True when the platform has the feature, or the WebView's support library glue does (none is loaded here). */
    public boolean isEnabledOnDevice() {
        return isAvailableOnDevice() || isSupportedByWebView();
    }

    public boolean isSupportedByWebView() {
        return false;
    }
}
