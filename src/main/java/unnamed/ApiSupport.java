/*
 * Holds one shared feature object for the multi-process query, created when the class loads.
 */
package unnamed;

/** The multi-process query feature, checked before asking the WebView whether it runs multi-process. */
public final class ApiSupport {
    private ApiSupport() {}

    public static final FeatureSupport instance = new WebViewFeatureBase(2, "MULTI_PROCESS", "MULTI_PROCESS_QUERY");
}
