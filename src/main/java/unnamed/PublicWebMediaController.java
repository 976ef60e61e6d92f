/*
 * One holder class plays several roles, and which one depends on the constructor and on which
 * methods are called. In the task role, done, current (the result) and extra (the failure) are
 * read under the resource monitor. In the public web media role, handleCall parses method-channel
 * calls, opens a WebView capture dialog tracked in current and runs background extraction through
 * pending; each session callback first checks that its session is still current and active. In the
 * document IO role, runExclusive holds one DocumentOperation per key with a timeout posted on a
 * handler. In the worker role, submit records registrations and runs them on an executor until
 * shutdown finishes whatever is left.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Shared holder whose fields serve, depending on how it is set up, as task state,
 * web media dialog state, document IO host state or worker host state.
 */
public final class PublicWebMediaController {
    /**
     * Task role: the result or failure has been set. Worker and document IO roles: the host is
     * closed and rejects new work.
     */
    public boolean done;
    /**
     * Task role: the result. Web media role: the open WebMediaSession, or null. Worker role: the
     * monitor guarding done and extra. Document IO role: a LinkedHashMap of running operations by
     * key.
     */
    public Object current;
    /**
     * Task role: the failure, or null on success. Worker role: a LinkedHashSet of registrations.
     * Document IO role: the Handler that runs timeouts.
     */
    public Object extra;
    /**
     * Task role: the monitor. Web media role: the Activity. Worker role: the ExecutorService.
     * Document IO role: the Context used to open documents.
     */
    public Object resource;
    /**
     * Task role: the ListenerQueue. Web media role: the main-thread Handler. Worker role: the
     * ClosedHandler. Document IO role: the monitor guarding current and done.
     */
    public Object auxiliary;
    /** Worker host: the registrations not yet settled. Web plugin: the background WebExtractor. */
    public Object pending;
    /** Session registry: the activity, its lock, running tasks by operation id and main handler. */
    public Object context;
    public Object lock;
    public Object tasks;
    public Object handler;
    /** Event loop role: how many users hold this loop. */
    public long useCount;

    /**
     * Prepares the task role: resource becomes the private monitor and auxiliary the listener
     * queue that flushListeners drains.
     */
    public PublicWebMediaController() {
        resource = new Object();
        auxiliary = new ListenerQueue(7);
    }

    /**
     * A URL is approved only while the session is still current, still active, and its navigation
     * policy allows that URL. Every decision is logged. A denial also disables the session, so
     * confirm stays off and no further extraction can start.
     */
    public static final boolean approveNavigation(PublicWebMediaController controller, WebMediaSession session,
            String url) {
        boolean approved;
        if ((WebMediaSession) controller.current == session && session.state.active
                && session.navigationPolicy.allows(url)) {
            approved = true;
        } else {
            approved = false;
        }
        controller.logApproval(session, "navigation", approved);
        if (!approved) {
            controller.disableSession(session);
            return false;
        }
        return true;
    }

    /**
     * The value must be a String that is not blank and is at most 2000 characters long. A missing
     * key, a non-string value or a 2001-character string all throw invalid_arguments.
     */
    public static final String requireString(String key, Map map) throws InvalidArgumentException {
        Object value = map.get(key);
        String text = value instanceof String ? (String) value : null;
        if (text != null) {
            String valid = null;
            if (!TextUtil.isBlank(text) && text.length() <= 2000) {
                valid = text;
            }
            if (valid != null) {
                return valid;
            }
        }
        throw new InvalidArgumentException("invalid_arguments");
    }

    /**
     * Returns the same map instance, after checking only its keys; the values are left unchecked.
     * An empty map passes, and null or any non-Map value throws invalid_arguments.
     */
    public static Map requireStringKeyMap(Object value) throws InvalidArgumentException {
        if (value instanceof Map) {
            Map map = (Map) value;
            boolean allStringKeys = true;
            for (Object key : map.keySet()) {
                if (!(key instanceof String)) {
                    allStringKeys = false;
                    break;
                }
            }
            if (allStringKeys) {
                return map;
            }
        }
        throw new InvalidArgumentException("invalid_arguments");
    }

    /** Returns the value as an int if it is a finite whole number in (0, Integer.MAX_VALUE], else 0. */
    public static final int readPositiveInt(String key, JSONObject object) {
        double value = object.optDouble(key, Double.NaN);
        // A NaN fails every comparison and an infinity fails the abs check, so both give 0. The
        // upper bound equals Integer.MAX_VALUE, so the cast cannot clamp. Examples: 3.0 gives 3,
        // 3.5 gives 0, and -2 gives 0.
        if (Math.abs(value) <= Double.MAX_VALUE && value > 0.0 && value <= 2.147483647E09
                && value == Math.floor(value)) {
            return (int) value;
        }
        return 0;
    }

    /**
     * Has the same effect as resetPending and also sets finished, so requestExtraction refuses any
     * later request. The dialog stays open until closeSession runs.
     */
    public void disableSession(WebMediaSession session) {
        if ((WebMediaSession) current == session) {
            SessionState sessionState = session.state;
            if (sessionState.active) {
                sessionState.generation += 1L;
                session.requested = false;
                session.confirming = false;
                session.confirmButton.setEnabled(false);
                session.finished = true;
            }
        }
    }

    /**
     * done is set under the monitor before the set is copied, so submit cannot add work that the
     * copy would miss. Each copied registration is then finished with no-op callbacks outside the
     * lock, and the executor is stopped last.
     */
    public void shutdown() {
        Iterable pending;
        synchronized (current) {
            done = true;
            pending = CollectionUtil.copyOf((LinkedHashSet) extra);
        }
        for (Registration work : (Iterable<Registration>) pending) {
            work.finish(new NoOp(0), new NoOp(0));
        }
        ((ExecutorService) resource).shutdownNow();
    }

    /**
     * Logging is rate-limited per session: each log uses up one of remainingLogs, and once it
     * reaches 0 the approvals go unlogged.
     */
    public void logApproval(WebMediaSession session, String event, boolean approved) {
        if ((WebMediaSession) current == session && session.state.active) {
            int remaining = session.remainingLogs;
            if (remaining > 0) {
                remaining--;
                session.remainingLogs = remaining;
                Log.i("PublicWebMedia", "event=" + event + " approved=" + approved);
            }
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. For example, at
     * density 1.5 a value of 3 gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public int dp(int value) {
        return (int) (value * ((Activity) resource).getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Each step requires the session to still be current and active. Because active and current
     * are cleared at the start, any later call for the same session does nothing, and the callback
     * completes only once.
     */
    public void closeSession(WebMediaSession session, Map result) {
        if ((WebMediaSession) this.current == session) {
            SessionState sessionState = session.state;
            WebView webView = session.webView;
            if (sessionState.active) {
                sessionState.active = false;
                ViewGroup group = null;
                // Clearing current lets handleCall accept a new showPublicVideoCapture call.
                this.current = null;
                SessionRunnable pollTask = session.pollTask;
                if (pollTask != null) {
                    ((Handler) auxiliary).removeCallbacks(pollTask);
                }
                session.pollTask = null;
                session.navigationPolicy.observer = null;
                session.confirmButton.setEnabled(false);
                // Each teardown stage sits in its own try block, so a failure in one stage still
                // lets the later stages and the callback run.
                try {
                    webView.stopLoading();
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.setWebChromeClient(null);
                    // Replacing the PageNavigationClient stops page events from reaching this
                    // controller once the session is closed.
                    webView.setWebViewClient(new WebViewClient());
                    webView.setDownloadListener(null);
                } catch (Exception e) {}
                try {
                    // The WebView is detached from its parent before destroy.
                    ViewParent parent = webView.getParent();
                    if (parent instanceof ViewGroup) {
                        group = (ViewGroup) parent;
                    }
                    if (group != null) {
                        group.removeView(webView);
                    }
                    webView.destroy();
                } catch (Exception e) {}
                try {
                    session.dialog.dismiss();
                } catch (Exception e) {}
                session.callback.complete(result);
            }
        }
    }

    /**
     * Task role: a call before completion throws. A stored failure is wrapped in
     * TaskExecutionException; otherwise the result is returned, and it may be null.
     */
    public Object getResult() {
        Object result;
        synchronized (resource) {
            if (!done) {
                throw new IllegalStateException("Task is not yet complete");
            }
            Exception failure = (Exception) this.extra;
            if (failure != null) {
                throw new TaskExecutionException(failure);
            }
            result = this.current;
        }
        return result;
    }

    /**
     * Document IO role: each key can hold one operation at a time, and different keys can run side
     * by side. The closed check and the putIfAbsent happen under the same lock, so a closed host
     * or a taken key fails before any timeout is posted.
     */
    public Object runExclusive(String key, long timeoutMillis, OperationListener listener, Function2 operationBody)
            throws CopyException {
        DocumentOperation operation = new DocumentOperation();
        synchronized (auxiliary) {
            if (done) {
                throw new CopyException("invalid_state", "Document IO host closed", null, false, null, false,
                        252);
            }
            if (((LinkedHashMap) current).putIfAbsent(key, operation) != null) {
                throw new CopyException("busy", "Document IO already active", null, false, null, true, 220);
            }
        }
        DelayedAction timeout = new DelayedAction(4, operation);
        ((Handler) this.extra).postDelayed(timeout, timeoutMillis);
        // check runs once before the body starts and is also handed to the body to call as its
        // checkpoint.
        BoundAction check = new BoundAction(operation, 8, listener);
        try {
            check.invoke();
            return operationBody.invoke(operation, check);
        } catch (Exception e) {
            // On failure the operation is cancelled before the exception propagates, and the
            // finally block still runs cleanup afterwards.
            operation.cancel();
            throw e;
        } finally {
            ((Handler) this.extra).removeCallbacks(timeout);
            synchronized (auxiliary) {
                ((LinkedHashMap) current).remove(key, operation);
            }
            operation.finish(false);
        }
    }

    /**
     * Task role: returns true only when done is set and no failure is stored.
     */
    public boolean isSuccessful() {
        synchronized (resource) {
            boolean complete = this.done;
            boolean successful = false;
            if (complete && (Exception) extra == null) {
                successful = true;
            }
            return successful;
        }
    }

    /**
     * Builds a full-screen dialog with a vertical layout: a title, a WebView that takes the
     * leftover height (height 0, weight 1), a message, and two equal-width buttons. The session
     * becomes current before the dialog is shown, the WebView is locked down, and the poll task is
     * posted before the URL loads.
     */
    public void showDialog(SessionCallback callback, NavigationPolicy policy, String url, boolean dark, String title,
            String confirmText, String cancelText, String message) {
        Activity activity = (Activity) this.resource;
        Dialog dialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE.
        dialog.requestWindowFeature(1);
        WebView webView = new WebView(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(1);
        root.setBackgroundColor(dark ? Color.rgb(20, 20, 25) : -1);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));
        root.setFitsSystemWindows(true);
        int textColor;
        if (dark) {
            textColor = -1;
        } else {
            textColor = Color.rgb(25, 25, 30);
        }
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(20.0F);
        titleView.setTextColor(textColor);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextSize(14.0F);
        messageView.setTextColor(textColor);
        int paddingTop = dp(8);
        int paddingBottom = dp(8);
        messageView.setPadding(0, paddingTop, 0, paddingBottom);
        LinearLayout buttonRow = new LinearLayout(activity);
        // Gravity.END right-aligns the buttons in left-to-right layouts.
        buttonRow.setGravity(Gravity.END);
        buttonRow.setOrientation(0);
        Button cancelButton = new Button(activity);
        cancelButton.setText(cancelText);
        cancelButton.setTextColor(textColor);
        cancelButton.setMinHeight(dp(48));
        cancelButton.setMaxLines(3);
        cancelButton.setBackgroundTintList(
                ColorStateList.valueOf(dark ? Color.rgb(45, 45, 52) : Color.rgb(238, 238, 244)));
        Button confirmButton = new Button(activity);
        confirmButton.setText(confirmText);
        confirmButton.setTextColor(-1);
        confirmButton.setMinHeight(dp(48));
        confirmButton.setMaxLines(3);
        confirmButton.setEnabled(false);
        // The first matching state wins. Enabled buttons get the purple tint; the empty state
        // array matches everything else, which gives the muted tint.
        int[][] states = {{android.R.attr.state_enabled}, new int[0]};
        int[] colors = {Color.rgb(98, 64, 220), dark ? Color.rgb(57, 48, 75) : Color.rgb(174, 163, 201)};
        confirmButton.setBackgroundTintList(new ColorStateList(states, colors));
        buttonRow.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1.0F));
        buttonRow.addView(confirmButton, new LinearLayout.LayoutParams(0, -2, 1.0F));
        root.addView(titleView);
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        root.addView(messageView);
        root.addView(buttonRow);
        dialog.setContentView(root);
        WebMediaSession session = new WebMediaSession(callback, policy, dialog, webView, confirmButton, messageView);
        // Once current is set, handleCall answers busy to any further showPublicVideoCapture call.
        current = session;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new SessionCancelListener(this, session));
        dialog.setOnDismissListener(new SessionDismissListener(this, session));
        cancelButton.setOnClickListener(new SessionClickListener(this, session, 0));
        confirmButton.setOnClickListener(new SessionClickListener(this, session, 1));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Blocks file, content and mixed-content loads as well as script-opened windows. Media
        // playback requires a user gesture.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        if (Build.VERSION.SDK_INT >= 26) {
            CompatHelper.enableSafeBrowsing(settings);
        }
        UserAgentConfig defaults = UserAgents.config;
        String defaultUserAgent = settings.getUserAgentString();
        String desktopUserAgent = UserAgents.desktopVariant(defaultUserAgent);
        // The desktop variant is used only when UserAgents.desktopVariant could derive one;
        // otherwise the installed default user agent stays.
        if (desktopUserAgent != null) {
            settings.setUserAgentString(desktopUserAgent);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        String actualUserAgent = settings.getUserAgentString();
        // Only log the user agent when it is short and printable ASCII.
        boolean loggable = actualUserAgent.length() <= 1024;
        for (int index = 0; loggable && index < actualUserAgent.length(); index++) {
            char ch = actualUserAgent.charAt(index);
            if (' ' > ch || ch >= '\u007f') {
                loggable = false;
            }
        }
        if (loggable) {
            Log.i("PublicWebMedia",
                    "mode=" + (desktopUserAgent != null ? "desktop_engine_derived" : "installed_default")
                    + " actualUserAgent=" + actualUserAgent);
        } else {
            Log.i("PublicWebMedia", "mode=installed_default actualUserAgent=not_loggable");
        }
        webView.setDownloadListener(new NoOpDownloadListener());
        webView.setWebChromeClient(new DenyingChromeClient(1));
        webView.setWebViewClient(new PageNavigationClient(this, 1, session));
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so the window fills the screen in both directions.
            window.setLayout(-1, -1);
        }
        Window inputWindow = dialog.getWindow();
        if (inputWindow != null) {
            // Mode 16 is SOFT_INPUT_ADJUST_RESIZE, so the layout resizes when the keyboard
            // appears.
            inputWindow.setSoftInputMode(16);
        }
        // The task is stored on the session so that closeSession can remove it from the handler.
        SessionRunnable pollTask = session.pollTask = new SessionRunnable(this, 3, session);
        ((Handler) this.auxiliary).post(pollTask);
        webView.loadUrl(url);
    }

    /**
     * A request without confirm runs at most once until resetPending or disableSession clears
     * requested. A confirm request can follow a plain one but cannot overlap another confirm. Both
     * the 2500 ms timeout task and the script callback receive the snapshot taken here.
     */
    public void requestExtraction(WebMediaSession session, boolean confirm) {
        if ((WebMediaSession) current == session) {
            SessionState sessionState = session.state;
            if (sessionState.active && !session.finished && !session.confirming && (confirm || !session.requested)) {
                StateSnapshot snapshot = sessionState.snapshot();
                session.requested = true;
                session.confirming = confirm;
                if (confirm) {
                    session.confirmButton.setEnabled(false);
                }
                ((Handler) this.auxiliary).postDelayed(new SessionTimeoutTask(this, session, snapshot, 15), 2500L);
                try {
                    session.webView.evaluateJavascript(MediaScripts.extractScript,
                            new ExtractionResultCallback(this, session, snapshot, confirm));
                    return;
                } catch (Exception e) {
                    Map result = Collections.singletonMap("status", "unavailable");
                    closeSession(session, result);
                    return;
                }
            }
        }
    }

    /**
     * Worker role: the registration is recorded under the lock unless the host is closed. A closed
     * host passes the fallback to the ClosedHandler, and an executor rejection finishes the
     * registration with the fallback.
     */
    public void submit(Function0 fallback, Function1 task) {
        Registration work = new Registration(this, fallback);
        boolean accepted;
        synchronized (current) {
            if (done) {
                accepted = false;
            } else {
                ((LinkedHashSet) this.extra).add(work);
                accepted = true;
            }
        }
        if (!accepted) {
            ((ClosedHandler) auxiliary).invoke(fallback);
            return;
        }
        try {
            ((ExecutorService) resource).execute(new WorkRunnable(work, 22, task));
        } catch (RejectedExecutionException e) {
            work.finish(fallback, new NoOp(0));
        }
    }

    /**
     * The checkpoint runs before the document is opened, during the read (through
     * StreamUtil.consume) and after it. The descriptor is opened with the operation's cancellation
     * signal and attached to the operation for the duration of the read.
     */
    public void verifyDocument(Uri uri, VerificationTarget target, DocumentOperation operation, Function0 checkpoint) {
        try {
            checkpoint.invoke();
            ParcelFileDescriptor descriptor = ((Context) resource).getContentResolver()
                    .openFileDescriptor(uri, "r", operation.signal);
            // A null descriptor means the saved document cannot be opened, and this is reported as
            // source_document_unavailable.
            if (descriptor == null) {
                throw new CopyException("source_document_unavailable", "Cannot open saved document",
                        "document_verify", false, null, false, 248);
            }
            operation.attach(descriptor);
            try {
                ParcelFileDescriptor.AutoCloseInputStream stream =
                        new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
                try {
                    StreamUtil.consume(stream, null, target, checkpoint);
                } catch (Throwable failure) {
                    // On a read failure the stream is closed with the failure passed along, and
                    // then the failure is rethrown.
                    CloseUtil.closeFinally(stream, failure);
                    throw failure;
                }
                stream.close();
            } finally {
                // The descriptor is detached and closed whatever the outcome of the read, and any
                // error from that close is ignored.
                operation.detach(descriptor);
                try {
                    descriptor.close();
                } catch (Exception e) {}
            }
            checkpoint.invoke();
        } catch (Throwable thrown) {
            // Any throwable, checked ones such as CopyException included, leaves this method
            // unchanged and undeclared.
            throw rethrow(thrown);
        }
    }

    /**
     * Task role: throws when the task is already complete. The fast check on done is rechecked
     * under the monitor. The message describes the existing outcome; for example, a completed
     * result of 5 gives "Complete with: result 5", and a stored failure gives "Complete with:
     * failure".
     */
    public void checkNotComplete() {
        if (this.done) {
            boolean complete;
            synchronized (resource) {
                complete = this.done;
            }
            IllegalStateException exception;
            if (complete) {
                Exception failure;
                synchronized (resource) {
                    failure = (Exception) this.extra;
                }
                String description = failure == null
                        ? isSuccessful() ? "result ".concat(String.valueOf(getResult())) : "unknown issue"
                        : "failure";
                exception = new DuplicateCompletionException("Complete with: ".concat(description), failure);
            } else {
                exception = new IllegalStateException(
                        "DuplicateTaskCompletionException can only be created from completed Task.");
            }
            throw exception;
        }
    }

    /**
     * Listeners are flushed only after completion, and the flush runs outside the monitor.
     */
    public void flushListeners() {
        synchronized (resource) {
            if (!done) {
                return;
            }
        }
        ((ListenerQueue) auxiliary).flush(this);
    }

    /**
     * The public web media host of an activity: resource is the activity, auxiliary its main
     * handler, pending the background extractor, and current the open capture dialog, if any.
     */
    public static PublicWebMediaController forActivity(Activity activity) {
        // The int constructor leaves every field null, so this method sets only the fields of the
        // web media role.
        PublicWebMediaController controller = new PublicWebMediaController(0);
        controller.resource = activity;
        controller.auxiliary = new Handler(android.os.Looper.getMainLooper());
        controller.pending = new WebExtractor(activity);
        return controller;
    }

    /**
     * The public web media channel. showPublicVideoCapture {url, dark?, title, confirmLabel,
     * cancelLabel, message} opens the capture dialog and answers with its outcome;
     * cancelPublicVideoCapture closes an open dialog as cancelled. extractPublicVideo {url,
     * requestId} runs the hidden background extraction; cancelPublicVideoExtraction ends it.
     */
    public void handleCall(FrameSizeController call, ResultCallback result) {
        // A closed host answers invalid_state to every method.
        if (done) {
            result.error("invalid_state", "Public web media host closed", null);
            return;
        }
        String method = (String) call.method;
        try {
            switch (method) {
                case "showPublicVideoCapture": {
                    // All five strings are checked before the busy check, so bad arguments report
                    // invalid_arguments even while a dialog is open.
                    Map arguments = requireStringKeyMap(call.arguments);
                    String url = requireString("url", arguments);
                    String title = requireString("title", arguments);
                    String confirmText = requireString("confirmLabel", arguments);
                    String cancelText = requireString("cancelLabel", arguments);
                    String message = requireString("message", arguments);
                    // The dark theme is used only when the argument is the Boolean true; a missing
                    // or non-Boolean value gives the light theme.
                    boolean dark = Boolean.TRUE.equals(arguments.get("dark"));
                    if (current != null) {
                        throw new InvalidArgumentException("busy");
                    }
                    NavigationPolicy policy = new NavigationPolicy(new DouyinLinkParser(url));
                    // result::success becomes the session callback, so the call is answered with
                    // the map that closeSession later receives.
                    showDialog(result::success, policy, url, dark, title, confirmText, cancelText, message);
                    return;
                }
                case "extractPublicVideo": {
                    Map arguments = requireStringKeyMap(call.arguments);
                    String url = requireString("url", arguments);
                    String requestId = requireString("requestId", arguments);
                    WebExtractor extractor = (WebExtractor) pending;
                    AssetRegistry registry = (AssetRegistry) extractor.sessionState;
                    if (registry.closed) {
                        throw new InvalidArgumentException("invalid_state");
                    }
                    if (registry.activeCell != null) {
                        throw new InvalidArgumentException("busy");
                    }
                    DouyinLinkParser parser = new DouyinLinkParser(url);
                    ValueCell cell = new ValueCell(0);
                    cell.requestId = requestId;
                    cell.config = new InitConfig(1);
                    // finish answers only for the registry's active cell, so it is set first.
                    registry.activeCell = cell;
                    try {
                        extractor.startExtraction(cell, result, parser, url);
                    } catch (Exception failure) {
                        // An InvalidArgumentException keeps its own code, and any other failure
                        // becomes unsupported_feature.
                        String code = failure instanceof InvalidArgumentException
                            ? ((InvalidArgumentException) failure).code
                            : "unsupported_feature";
                        SessionHandle session = (SessionHandle) extractor.activeSession;
                        // If the extractor already opened a session for this cell, finish is used
                        // to end it. Otherwise the cell is deactivated and the registry slot
                        // cleared here before the failure is reported.
                        if (session != null && session.cell == cell) {
                            extractor.finish(session, null, code);
                        } else {
                            registry.activeCell = null;
                            ((InitConfig) cell.config).active = false;
                            WebExtractor.reportExtractionFailure(result, code, requestId);
                        }
                    }
                    return;
                }
                case "cancelPublicVideoExtraction": {
                    WebExtractor extractor = (WebExtractor) pending;
                    SessionHandle session = (SessionHandle) extractor.activeSession;
                    if (session != null) {
                        extractor.finish(session, null, "cancelled");
                    }
                    // Answers true only if there was an active extraction to cancel.
                    result.success(session != null);
                    return;
                }
                case "cancelPublicVideoCapture": {
                    WebMediaSession session = (WebMediaSession) current;
                    if (session != null) {
                        closeSession(session, Collections.singletonMap("status", "cancelled"));
                    }
                    // Answers true only if a dialog was open and has now been closed as cancelled.
                    result.success(session != null);
                    return;
                }
                default:
                    result.notImplemented();
            }
        } catch (InvalidArgumentException failure) {
            // Errors carry only the code, such as invalid_arguments, busy or invalid_state.
            result.error(failure.code, null, null);
        }
    }

    /**
     * A page event of the current session: any extraction asked for before it no longer applies,
     * so the generation moves on, pending requests are dropped and confirm waits for the next poll.
     */
    public void resetPending(WebMediaSession session) {
        if ((WebMediaSession) current == session && session.state.active && !session.finished) {
            session.state.generation += 1L;
            session.requested = false;
            session.confirming = false;
            session.confirmButton.setEnabled(false);
        }
    }

    /** Drops one user of the event loop role (never below zero). */
    public void unregister() {
        if (useCount > 0L) {
            useCount -= 1L;
        }
    }

    /**
     * Leaves every field null, for roles whose setup assigns its own fields, as forActivity does.
     */
    public PublicWebMediaController(int unused) {}

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates as is. The
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
