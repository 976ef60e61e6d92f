// Stand-in for androidx.webkit's WebViewCompat provider adapter (per-WebView boundary; not on Maven Central).
package unnamed;

import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/** The provider adapter of each WebView; its boundary keeps the WebView's audio mute state. */
public final class WebViewAdapters {
    /** The per-WebView calls of the provider. */
    public static final class Boundary {
        private volatile boolean audioMuted;

        public void setAudioMuted(boolean muted) {
            // Only stores the flag and mutes nothing, unlike the provider, which silences the
            // WebView's audio.
            audioMuted = muted;
        }

        public boolean isAudioMuted() {
            return audioMuted;
        }
    }

    private static final Map<WebView, WebViewAdapters> ADAPTERS = new WeakHashMap<>();

    public final Boundary boundary = new Boundary();

    private WebViewAdapters() {}

    public static WebViewAdapters forWebView(WebView webView) {
        synchronized (ADAPTERS) {
            WebViewAdapters adapter = ADAPTERS.get(webView);
            if (adapter == null) {
                adapter = new WebViewAdapters();
                ADAPTERS.put(webView, adapter);
            }
            return adapter;
        }
    }
}
