/*
 * Bundles the state of one extraction so that the queued runnables and callbacks share it. The
 * cell, the reply callback, the parser, and the hidden WebView with its frame are fixed at
 * construction. finished and the three runnables are filled in and changed later.
 */
package unnamed;

import android.webkit.WebView;

/**
 * One background extraction (WebExtractor.startExtraction): the request cell, the reply, the link
 * parser bound to the video, the hidden WebView and its frame, and the runnables queued for it.
 * finished is set while a media check of the loaded page is running; mediaCheck is that check's
 * fallback.
 */
public final class SessionHandle {
    public final ValueCell cell;
    public final ResultCallback callback;
    public final DouyinLinkParser parser;
    public final WebView webView;
    public final StubLayout frame;
    public boolean finished;
    public ThreeSlotRunnable mediaCheck;
    public Runnable startCheck;
    public Runnable timeoutTask;

    public SessionHandle(ValueCell cell, ResultCallback callback, DouyinLinkParser parser, WebView webView, StubLayout frame) {
        this.cell = cell;
        this.callback = callback;
        this.parser = parser;
        this.webView = webView;
        this.frame = frame;
    }
}
