/*
 * Constant holder; muteAudio is a kind 2 feature checked under its own name.
 */
package unnamed;

/** The WebView features the app checks for. */
public final class WebViewFeatures {
    private WebViewFeatures() {}

    public static final FeatureSupport muteAudio = new WebViewFeatureBase(2, "MUTE_AUDIO", "MUTE_AUDIO");
}
