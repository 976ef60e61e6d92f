/*
 * Mutable state bag for one capture dialog. The callback, policy, parser and views are fixed at
 * construction, while the request flags, the remaining log budget and the poll task are changed by
 * the code driving the session.
 */
package unnamed;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

/**
 * One capture dialog: its callback, navigation policy, views and request state. requested is set
 * while an extraction is outstanding, confirming while it was asked by the confirm button,
 * finished once the session may request no more, and blocked while the page shown is not the
 * video's.
 */
public final class WebMediaSession {
    public final SessionCallback callback;
    public final NavigationPolicy navigationPolicy;
    public final DouyinLinkParser linkParser;
    public final Dialog dialog;
    public final WebView webView;
    public final Button confirmButton;
    public final TextView messageView;
    /**
     * Each session gets its own SessionState, which is never replaced because the field is final.
     */
    public final SessionState state = new SessionState();
    public boolean requested;
    public boolean confirming;
    public boolean finished;
    public boolean blocked;
    /** How many more approval decisions may be logged for this session. */
    public int remainingLogs = 20;
    public SessionRunnable pollTask;

    public WebMediaSession(SessionCallback callback, NavigationPolicy navigationPolicy, Dialog dialog, WebView webView,
            Button confirmButton, TextView messageView) {
        this.callback = callback;
        this.navigationPolicy = navigationPolicy;
        // The parser is read from the policy once here, so the session keeps the parser the policy
        // held at construction.
        this.linkParser = navigationPolicy.parser;
        this.dialog = dialog;
        this.webView = webView;
        this.confirmButton = confirmButton;
        this.messageView = messageView;
    }
}
