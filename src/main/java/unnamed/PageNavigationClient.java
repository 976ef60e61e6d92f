/*
 * Drives one WebView page session through its callbacks, with mode choosing between two handlers.
 * In mode 0 each reported URL goes to WebExtractor.onPageStarted, and failures end the session
 * through finish with an outcome code: access_denied, network_error or no_media. Other modes check
 * each URL with the session's link parser while the session is the controller's current, active
 * one. They mark a refused session blocked, log the decision, and close the session with status
 * unavailable on fatal errors. The request-based override allows a main-frame navigation only when
 * it is approved, and a sub-frame one only with an https or about scheme.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * One client serves two setups chosen by mode. Mode 0 casts owner to WebExtractor and target
 * to SessionHandle; any other mode casts them to PublicWebMediaController and WebMediaSession.
 * Passing the wrong pair fails with ClassCastException at the first callback.
 */
public final class PageNavigationClient extends WebViewClient {
    /**
     * Selects the branch each callback takes; any value other than 0 uses the controller branch.
     */
    public final int mode;
    public final Object owner;
    public final Object target;

    public PageNavigationClient(Object owner, int mode, Object target) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    /**
     * Mode 0 reports the new history URL to WebExtractor.onPageStarted, the same handler the page
     * callbacks use.
     */
    @Override // android.webkit.WebViewClient
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        switch (this.mode) {
            case 0:
                WebExtractor.onPageStarted((WebExtractor) this.owner, (SessionHandle) this.target, url);
                return;
            default:
                PublicWebMediaController publicWebMediaController = (PublicWebMediaController) this.owner;
                WebMediaSession reportTarget = (WebMediaSession) this.target;
                // A client whose session is no longer the controller's current one, or whose state
                // is inactive, changes nothing; the same guard opens the other three page
                // callbacks.
                if (publicWebMediaController.current != reportTarget || !reportTarget.state.active) {
                    return;
                }
                // resetPending runs before the URL is checked, so each callback that passes the
                // guard resets the pending state first.
                publicWebMediaController.resetPending(reportTarget);
                boolean allowed = false;
                // A null URL stays refused, so blocked becomes true.
                if (url != null) {
                    allowed = reportTarget.linkParser.tryBindVideo(url);
                }
                // blocked is recomputed on every call, so a later approved URL clears an earlier
                // block.
                reportTarget.blocked = !allowed;
                publicWebMediaController.logApproval(reportTarget, "page_history", allowed);
                return;
        }
    }

    /**
     * Handled the same way as doUpdateVisitedHistory; only the logged event name differs.
     */
    @Override // android.webkit.WebViewClient
    public final void onPageCommitVisible(WebView view, String url) {
        switch (this.mode) {
            case 0:
                WebExtractor.onPageStarted((WebExtractor) this.owner, (SessionHandle) this.target, url);
                return;
            default:
                PublicWebMediaController publicWebMediaController = (PublicWebMediaController) this.owner;
                WebMediaSession reportTarget = (WebMediaSession) this.target;
                if (publicWebMediaController.current != reportTarget || !reportTarget.state.active) {
                    return;
                }
                publicWebMediaController.resetPending(reportTarget);
                boolean allowed = false;
                if (url != null) {
                    allowed = reportTarget.linkParser.tryBindVideo(url);
                }
                reportTarget.blocked = !allowed;
                publicWebMediaController.logApproval(reportTarget, "page_commit_visible", allowed);
                return;
        }
    }

    /**
     * When the page finishes, mode 0 reports the final URL before calling
     * WebExtractor.onPageFinished.
     */
    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        switch (this.mode) {
            case 0:
                WebExtractor.onPageStarted((WebExtractor) this.owner, (SessionHandle) this.target, url);
                WebExtractor.onPageFinished((WebExtractor) this.owner, (SessionHandle) this.target);
                return;
            default:
                PublicWebMediaController publicWebMediaController = (PublicWebMediaController) this.owner;
                WebMediaSession reportTarget = (WebMediaSession) this.target;
                if (publicWebMediaController.current != reportTarget || !reportTarget.state.active) {
                    return;
                }
                publicWebMediaController.resetPending(reportTarget);
                boolean allowed = false;
                if (url != null) {
                    allowed = reportTarget.linkParser.tryBindVideo(url);
                }
                reportTarget.blocked = !allowed;
                publicWebMediaController.logApproval(reportTarget, "page_finished", allowed);
                return;
        }
    }

    /**
     * Unlike the other page callbacks, the controller branch stops a refused load as well as
     * marking it blocked, and it never sets blocked back to false.
     */
    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 0:
                WebExtractor.onPageStarted((WebExtractor) this.owner, (SessionHandle) this.target, url);
                return;
            default:
                PublicWebMediaController publicWebMediaController = (PublicWebMediaController) this.owner;
                WebMediaSession reportTarget = (WebMediaSession) this.target;
                if (publicWebMediaController.current != reportTarget || !reportTarget.state.active) {
                    return;
                }
                publicWebMediaController.resetPending(reportTarget);
                boolean tryBindVideo = url != null ? reportTarget.linkParser.tryBindVideo(url) : false;
                // The decision is logged before stopLoading, so a refused start is recorded even
                // though its load is cut off.
                publicWebMediaController.logApproval(reportTarget, "page_started", tryBindVideo);
                if (!tryBindVideo) {
                    view.stopLoading();
                    reportTarget.blocked = true;
                    return;
                }
                return;
        }
    }

    /**
     * Mode 0 refuses any client certificate and ends the session as access_denied; other modes
     * keep WebViewClient's default handling.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        switch (this.mode) {
            // cancel answers the pending request, so WebView does not keep waiting for a
            // certificate.
            case 0:
                request.cancel();
                ((WebExtractor) this.owner).finish((SessionHandle) this.target, null, "access_denied");
                return;
            default:
                super.onReceivedClientCertRequest(view, request);
                return;
        }
    }

    /**
     * Only main-frame load errors end the session; in both modes, failures of images, scripts and
     * other sub-resources are ignored.
     */
    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (this.mode) {
            case 0:
                if (request.isForMainFrame()) {
                    ((WebExtractor) this.owner).finish((SessionHandle) this.target, null, "network_error");
                    return;
                }
                return;
            default:
                PublicWebMediaController publicWebMediaController = (PublicWebMediaController) this.owner;
                WebMediaSession reportTarget = (WebMediaSession) this.target;
                if (request.isForMainFrame()) {
                    // The refusal is logged as main_load_error before the session closes with
                    // status unavailable.
                    publicWebMediaController.logApproval(reportTarget, "main_load_error", false);
                    publicWebMediaController.closeSession(reportTarget, Collections.singletonMap("status", "unavailable"));
                    return;
                }
                return;
        }
    }

    /**
     * HTTP authentication is always cancelled; only mode 0 also ends its session, as
     * access_denied.
     */
    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        switch (this.mode) {
            case 0:
                handler.cancel();
                ((WebExtractor) this.owner).finish((SessionHandle) this.target, null, "access_denied");
                return;
            default:
                handler.cancel();
                return;
        }
    }

    /**
     * In mode 0 a main-frame HTTP error ends the session: for example 403 maps to access_denied,
     * while 404 or 500 maps to network_error.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        switch (this.mode) {
            case 0:
                if (request.isForMainFrame()) {
                    Set deniedCodes = SetUtils.setOf(new Integer[]{401, 403, 429});
                    ((WebExtractor) this.owner).finish((SessionHandle) this.target, null, deniedCodes.contains(Integer.valueOf(errorResponse.getStatusCode())) ? "access_denied" : "network_error");
                    return;
                }
                return;
            default:
                // Other modes leave HTTP errors to WebViewClient's default handling and keep the
                // session open.
                super.onReceivedHttpError(view, request, errorResponse);
                return;
        }
    }

    /**
     * cancel rejects the certificate, so the page never loads over the failed connection; both
     * branches then end their session.
     */
    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (this.mode) {
            case 0:
                handler.cancel();
                ((WebExtractor) this.owner).finish((SessionHandle) this.target, null, "network_error");
                return;
            default:
                // This branch closes the session without the current-session guard that the page
                // callbacks use.
                handler.cancel();
                ((PublicWebMediaController) this.owner).closeSession((WebMediaSession) this.target, Collections.singletonMap("status", "unavailable"));
                return;
        }
    }

    /**
     * Returning true tells WebView the renderer loss was handled, so the app process is not killed
     * along with it; mode 0 records the loss as no_media.
     */
    @Override // android.webkit.WebViewClient
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        switch (this.mode) {
            case 0:
                ((WebExtractor) this.owner).finish((SessionHandle) this.target, null, "no_media");
                return true;
            default:
                ((PublicWebMediaController) this.owner).closeSession((WebMediaSession) this.target, Collections.singletonMap("status", "unavailable"));
                return true;
        }
    }

    /**
     * Returning null lets WebView fetch the request itself; the empty text/plain response replaces
     * the content with nothing.
     */
    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        switch (this.mode) {
            case 0:
                // Mode 0 blanks every request once the session is inactive; while the session is
                // active, it blanks only main-frame loads that the parser does not see as the same
                // video.
                if (((WebExtractor) this.owner).isActive((SessionHandle) this.target) && (!request.isForMainFrame() || ((SessionHandle) this.target).parser.isSameVideo(request.getUrl().toString()))) {
                    return null;
                }
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
            default:
                WebResourceResponse webResourceResponse = null;
                // Other modes skip the activity check and blank only a main-frame load for a
                // different video.
                if (request.isForMainFrame() && !((WebMediaSession) this.target).linkParser.isSameVideo(request.getUrl().toString())) {
                    webResourceResponse = new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
                }
                return webResourceResponse;
        }
    }

    /**
     * Returning true cancels the navigation, and false lets WebView perform it.
     */
    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (this.mode) {
            case 0: {
                WebExtractor resolver = (WebExtractor) this.owner;
                SessionHandle session = (SessionHandle) this.target;
                // An inactive mode 0 session cancels every navigation.
                if (resolver.isActive(session)) {
                    if (!request.isForMainFrame()) {
                        String scheme = request.getUrl().getScheme();
                        // The scheme is lowercased with Locale.ROOT, so HTTPS passes, while http,
                        // file or intent sub-frame navigations are cancelled.
                        return !CollectionUtils.contains(SetUtils.setOf(new String[]{"https", "about"}), scheme != null ? scheme.toLowerCase(Locale.ROOT) : null);
                    }
                    // A main-frame URL loads only when WebExtractor.approveNavigation accepts it.
                    return !WebExtractor.approveNavigation(resolver, session, request.getUrl().toString());
                }
                return true;
            }
            default:
                if (request.isForMainFrame()) {
                    if (!PublicWebMediaController.approveNavigation((PublicWebMediaController) this.owner, (WebMediaSession) this.target, request.getUrl().toString())) {
                        return true;
                    }
                } else {
                    // Uses the same scheme rule as mode 0, but this branch has no activity check.
                    String scheme = request.getUrl().getScheme();
                    if (!CollectionUtils.contains(SetUtils.setOf(new String[]{"https", "about"}), scheme != null ? scheme.toLowerCase(Locale.ROOT) : null)) {
                        return true;
                    }
                }
                return false;
        }
    }

    /**
     * The URL-only overload carries no frame information, so every URL goes through
     * approveNavigation, and mode 0 adds no separate activity check here.
     */
    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (this.mode) {
            case 0:
                return !WebExtractor.approveNavigation((WebExtractor) this.owner, (SessionHandle) this.target, url);
            default:
                return !PublicWebMediaController.approveNavigation((PublicWebMediaController) this.owner, (WebMediaSession) this.target, url);
        }
    }
}
