/*
 * Loads a page in an invisible, muted WebView that ignores input, attached behind the activity's
 * content, and turns what it finds into one result for a callback. startExtraction builds the view
 * and a SessionHandle, stores it as activeSession, queues a 25-second task and an immediate task
 * on the main-looper Handler, then loads the URL. The static navigation and page hooks act only
 * while isActive holds, end the session with access_denied when the parser rejects a URL, and
 * after a matching page finishes run a verification script backed by a 2-second task. finish tears
 * down at most once per session: it cancels pending tasks, dismantles the WebView and reports a
 * map or an error code.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class WebExtractor {
    /**
     * The three final fields are typed Object; the methods cast them to Activity, Handler and
     * AssetRegistry.
     */
    public final Object activity;
    /**
     * Volatile so each thread sees the latest handle; finish and isActive compare it by identity,
     * so starting a new session makes the hooks for an older one do nothing.
     */
    public volatile Object activeSession;
    public final Object handler;
    public final Object sessionState;

    public WebExtractor(Activity activity) {
        this.activity = Objects.requireNonNull(activity);
        this.handler = new Handler(Looper.getMainLooper());
        this.sessionState = new AssetRegistry(2);
    }

    public final void startExtraction(ValueCell valueCell, ResultCallback resultCallback, DouyinLinkParser douyinLinkParser, String str) throws InvalidArgumentException {
        StubLayout touchFrameLayout = new StubLayout(Objects.requireNonNull((Activity) this.activity));
        touchFrameLayout.setAlpha(0.0F);
        touchFrameLayout.setClickable(false);
        touchFrameLayout.setFocusable(false);
        touchFrameLayout.setImportantForAccessibility(4);
        // Blocks focus from reaching descendants (FOCUS_BLOCK_DESCENDANTS), and the line above
        // hides the frame and its children from accessibility services.
        touchFrameLayout.setDescendantFocusability(393216);
        WebView webView = new WebView((Activity) this.activity);
        SessionHandle controller = new SessionHandle(valueCell, resultCallback, douyinLinkParser, webView, touchFrameLayout);
        // Set before the WebView is configured, so hooks fired during loading already match this
        // handle.
        this.activeSession = controller;
        webView.setAlpha(0.0F);
        webView.setClickable(false);
        webView.setLongClickable(false);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setImportantForAccessibility(4);
        webView.setOnTouchListener(new TouchConsumer());
        FeatureSupport muteAudio = WebViewFeatures.muteAudio;
        if (!muteAudio.isSupported()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        WebViewAdapters.forWebView(webView).boundary.setAudioMuted(true);
        if (!muteAudio.isSupported()) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
        }
        // Reads the mute state back, so a WebView that accepts the call but stays audible ends the
        // start with unsupported_feature.
        if (!WebViewAdapters.forWebView(webView).boundary.isAudioMuted()) {
            throw new InvalidArgumentException("unsupported_feature");
        }
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage on; file and content access off, mixed content never allowed,
        // no automatic windows or multiple windows, and media may play without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setMixedContentMode(1);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Safe browsing is turned on only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            CompatHelper.enableSafeBrowsing(webSettings);
        }
        String userAgentString = webSettings.getUserAgentString();
        userAgentString.getClass();
        userAgentString = UserAgentRewriter.rewrite(userAgentString);
        // A null from the rewriter stops the start with unsupported_feature before any page loads.
        if (userAgentString == null) {
            throw new InvalidArgumentException("unsupported_feature");
        }
        webSettings.setUserAgentString(userAgentString);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setDownloadListener(new NoOpDownloadListener());
        webView.setWebChromeClient(new DenyingChromeClient(0));
        webView.setWebViewClient(new PageNavigationClient(this, 0, controller));
        DisplayMetrics displayMetrics = ((Activity) this.activity).getResources().getDisplayMetrics();
        // Floors the view size at 360 x 640 pixels, e.g. a 320 x 568 display gives 360 x 640,
        // while 1080 x 2340 is kept.
        int max = Math.max(displayMetrics.widthPixels, 360);
        int max2 = Math.max(displayMetrics.heightPixels, 640);
        touchFrameLayout.addView(webView, new FrameLayout.LayoutParams(max, max2));
        View decorView = ((Activity) this.activity).getWindow().getDecorView();
        ViewGroup viewGroup = decorView instanceof ViewGroup ? (ViewGroup) decorView : null;
        if (viewGroup != null) {
            // Index 0 places the frame first among the decor view's children, so it is drawn
            // beneath the rest.
            viewGroup.addView(touchFrameLayout, 0, new ViewGroup.LayoutParams(max, max2));
            // Measures and lays out with exact specs (MeasureSpec.EXACTLY) right away, giving the
            // WebView its full size before the URL loads rather than on the next layout pass.
            touchFrameLayout.measure(View.MeasureSpec.makeMeasureSpec(max, 1073741824), View.MeasureSpec.makeMeasureSpec(max2, 1073741824));
            touchFrameLayout.layout(0, 0, max, max2);
            ThreeSlotRunnable operationRunnable = new ThreeSlotRunnable(this, controller, null, 21);
            // Kept in timeoutTask so finish can remove it from the Handler before it fires.
            controller.timeoutTask = operationRunnable;
            ((Handler) this.handler).postDelayed(operationRunnable, 25000L);
            ThreeSlotRunnable dispatchRunnable = new ThreeSlotRunnable(this, controller, null, 20);
            controller.startCheck = dispatchRunnable;
            ((Handler) this.handler).post(dispatchRunnable);
            // The URL loads only after both tasks are queued.
            webView.loadUrl(str);
            return;
        }
        // Without a ViewGroup decor view the frame cannot be attached, so the start fails with
        // invalid_state.
        throw new InvalidArgumentException("invalid_state");
    }

    /**
     * Fills the same untyped fields with a function, a ContextHolder and a plain Object instead of
     * an activity, main-looper Handler and AssetRegistry.
     */
    public WebExtractor(Function1 context, ContextHolder audioManager) {
        this.activity = context;
        this.handler = audioManager;
        this.sessionState = new Object();
    }

    /**
     * Returns true, letting the navigation go on, only for URLs the parser recognises as the same
     * video. Any other https URL finishes the session with access_denied; other schemes are refused
     * without ending it.
     */
    public static final boolean approveNavigation(WebExtractor controller, SessionHandle baseFrameExtractor, String url) {
        // An inactive or replaced session refuses every navigation and does not call finish again.
        if (!controller.isActive(baseFrameExtractor)) {
            return false;
        }
        if (baseFrameExtractor.parser.isSameVideo(url)) {
            return true;
        }
        Uri parsedUrl = Uri.parse(url);
        String urlScheme = parsedUrl.getScheme();
        String urlProtocol;
        if (urlScheme != null) {
            // Lower-cased so HTTPS and https compare equal; a URL with no scheme stays null and is
            // only refused.
            urlProtocol = urlScheme.toLowerCase(Locale.ROOT);
            urlProtocol.getClass();
        } else {
            urlProtocol = null;
        }
        // Example: a non-matching https URL ends the session, while an intent: URL is refused and
        // the session goes on.
        if (GainmapUtils.nullSafeEquals(urlProtocol, "https")) {
            controller.finish(baseFrameExtractor, null, "access_denied");
        }
        return false;
    }

    /**
     * Ignores inactive sessions and about:blank. Each other page start bumps the count, clears
     * finished and cancels any pending media check, so a new page is verified from scratch; a null
     * URL or one tryBindVideo rejects ends the session with access_denied.
     */
    public static final void onPageStarted(WebExtractor controller, SessionHandle baseFrameExtractor, String url) {
        if (!controller.isActive(baseFrameExtractor) || GainmapUtils.nullSafeEquals(url, "about:blank")) {
            return;
        }
        InitConfig properties = (InitConfig) baseFrameExtractor.cell.config;
        if (properties.active) {
            properties.count += 1L;
        }
        baseFrameExtractor.finished = false;
        ThreeSlotRunnable operationRunnable2 = baseFrameExtractor.mediaCheck;
        if (operationRunnable2 != null) {
            ((Handler) controller.handler).removeCallbacks(operationRunnable2);
        }
        baseFrameExtractor.mediaCheck = null;
        if (url != null) {
            if (baseFrameExtractor.parser.tryBindVideo(url)) {
                return;
            }
        }
        controller.finish(baseFrameExtractor, null, "access_denied");
    }

    /**
     * Acts only for an active, not yet finished session whose activity is alive, and only when the
     * WebView's current URL is the same video as the parser's.
     */
    public static final void onPageFinished(WebExtractor controller, SessionHandle baseFrameExtractor) {
        Activity activity = (Activity) controller.activity;
        if (!controller.isActive(baseFrameExtractor)) {
            return;
        }
        boolean finished = baseFrameExtractor.finished;
        WebView webView = baseFrameExtractor.webView;
        if (finished || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String url = webView.getUrl();
        if (url != null) {
            if (baseFrameExtractor.parser.isSameVideo(url)) {
                ResultFactory resultFactory = ((InitConfig) baseFrameExtractor.cell.config).newResult();
                // Set before the script runs so another finish event for the page does not start a
                // second check; the next onPageStarted clears it.
                baseFrameExtractor.finished = true;
                ThreeSlotRunnable operationRunnable2 = new ThreeSlotRunnable(controller, baseFrameExtractor, resultFactory, 6);
                baseFrameExtractor.mediaCheck = operationRunnable2;
                ((Handler) controller.handler).postDelayed(operationRunnable2, 2000L);
                try {
                    webView.evaluateJavascript(VerifyScripts.SCRIPT, new PageInfoCallback(controller, baseFrameExtractor, resultFactory, operationRunnable2));
                } catch (Exception unused) {
                    // If the script cannot be started, the session ends at once with no_media.
                    controller.finish(baseFrameExtractor, null, "no_media");
                }
            }
        }
    }

    /**
     * Runs only when extractor is still the active session, its cell is the registry's active cell
     * and its config is active; any other call does nothing.
     */
    public final void finish(SessionHandle extractor, LinkedHashMap linkedHashMap, String str) {
        if ((SessionHandle) this.activeSession == extractor) {
            AssetRegistry registry = (AssetRegistry) this.sessionState;
            ValueCell cell = extractor.cell;
            if ((ValueCell) registry.activeCell == cell) {
                InitConfig config = (InitConfig) cell.config;
                if (config.active) {
                    // All three markers are cleared before any teardown or callback, so nested
                    // finish or isActive calls made from here see an ended session.
                    config.active = false;
                    registry.activeCell = null;
                    this.activeSession = null;
                    Runnable[] runnableArr = new Runnable[]{extractor.startCheck, extractor.timeoutTask, extractor.mediaCheck};
                    ArrayList arrayList = new ArrayList();
                    int i = 0;
                    // Only non-null tasks are removed, e.g. with startCheck and timeoutTask set
                    // and mediaCheck null, two are removed.
                    while (i < 3) {
                        Runnable runnable = runnableArr[i];
                        if (runnable != null) {
                            arrayList.add(runnable);
                        }
                        i++;
                    }
                    int size = arrayList.size();
                    for (int j = 0; j < size; j++) {
                        ((Handler) this.handler).removeCallbacks((Runnable) arrayList.get(j));
                    }
                    extractor.startCheck = null;
                    extractor.timeoutTask = null;
                    extractor.mediaCheck = null;
                    extractor.parser.boundTarget = null;
                    // WebView shutdown steps are wrapped so a failure in one block does not stop
                    // detaching, destroying or the callback.
                    try {
                        extractor.webView.stopLoading();
                        extractor.webView.onPause();
                        extractor.webView.getSettings().setJavaScriptEnabled(false);
                        extractor.webView.setWebChromeClient(null);
                        extractor.webView.setWebViewClient(new WebViewClient());
                        extractor.webView.setDownloadListener(null);
                    } catch (Exception unused) {
                    }
                    try {
                        extractor.frame.removeAllViews();
                        ViewParent parent = extractor.frame.getParent();
                        ViewGroup viewGroup;
                        if (parent instanceof ViewGroup) {
                            viewGroup = (ViewGroup) parent;
                        } else {
                            viewGroup = null;
                        }
                        if (viewGroup != null) {
                            viewGroup.removeView(extractor.frame);
                        }
                    } catch (Exception unused2) {
                    }
                    try {
                        // Destroyed only after it has left the view tree.
                        extractor.webView.destroy();
                    } catch (Exception unused3) {
                    }
                    ResultCallback callback = extractor.callback;
                    // A non-null map always means success; otherwise str, or no_media when str is
                    // null, is reported with the cell's requestId.
                    if (linkedHashMap != null) {
                        callback.succeed(linkedHashMap);
                    } else {
                        WebExtractor.reportExtractionFailure(callback, str != null ? str : "no_media", (String) extractor.cell.requestId);
                    }
                }
            }
        }
    }

    /**
     * True only for the current handle while its config is still active, so a finished or replaced
     * session fails.
     */
    public final boolean isActive(SessionHandle extractor) {
        return (SessionHandle) this.activeSession == extractor && ((InitConfig) extractor.cell.config).active;
    }

    public static void reportExtractionFailure(ResultCallback callback, String message, String str) {
        // Details always carry origin and stage; requestId is added only when present.
        Map mapOf = MapUtils.mapOf(new KeyValue("origin", "device"), new KeyValue("stage", "extract"));
        if (str != null) {
            mapOf.put("requestId", str);
        }
        callback.fail(message, "Phone-local video extraction did not complete", mapOf);
    }

    /**
     * Returns obj as a Map only when its key set equals set exactly; a missing or extra key, or a
     * non-Map, throws invalid_arguments, e.g. keys {url} against {url, requestId}.
     */
    public static Map requireKeys(Object obj, Set set) throws InvalidArgumentException {
        if (obj instanceof Map) {
            Map map = (Map) obj;
            if (GainmapUtils.nullSafeEquals(map.keySet(), set)) {
                return map;
            }
        }
        throw new InvalidArgumentException("invalid_arguments");
    }

    /**
     * Returns the value only when it is a whole number in 1 to 100000; NaN from a missing or
     * unparsable key, infinities, fractions, zero, negatives and larger values all give 0, e.g. 12
     * gives 12, while 12.5 and 100001 give 0.
     */
    public static final int optPositiveInt(String key, JSONObject json) {
        double optDouble = json.optDouble(key, Double.NaN);
        if (Math.abs(optDouble) <= Double.MAX_VALUE && optDouble > 0.0d && optDouble <= 100000.0d) {
            if (optDouble == Math.floor(optDouble)) {
                return (int) optDouble;
            }
        }
        return 0;
    }
}
