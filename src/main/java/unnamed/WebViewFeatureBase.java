/*
 * Feature check whose answer depends only on internalName, looked up through
 * PermissionSync.hasFeature on every isSupported call. kind and publicName are stored for callers
 * and do not affect the answer.
 */
package unnamed;

/**
 * A WebView feature the framework does not offer (kind 2): supported only when the installed
 * WebView reports its internal feature name.
 */
public class WebViewFeatureBase implements FeatureSupport {
    public final int kind;
    public final String publicName;
    public final String internalName;

    public WebViewFeatureBase(int kind, String publicName, String internalName) {
        this.kind = kind;
        this.publicName = publicName;
        this.internalName = internalName;
    }

    @Override
    public boolean isSupported() {
        return PermissionSync.hasFeature(internalName);
    }
}
