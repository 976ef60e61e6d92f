/*
 * Drives the public_web method channel under Robolectric: each test sends extractPublicVideo or
 * showPublicVideoCapture through the channel, then plays the page's part itself. It fires the
 * WebView client's page-start and page-finish callbacks and hands a JSON string to the callback of
 * the last evaluated script. Extraction keeps its hidden WebView in a WebExtractor reached through
 * statusReporter.pending, while the capture dialog is a WebMediaSession held in
 * statusReporter.current, and both are cleared when a job ends. Timing cases rely on
 * Engine.advance moving the looper clock: 25 s for the page timeout and 2 s for the script answer.
 */
package dev.local.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import unnamed.FrameSizeController;
import unnamed.SessionHandle;
import unnamed.WebExtractor;
import unnamed.WebMediaSession;

/** Public web media jobs on dev.local.videoeditor/public_web; the page is played by the WebView's shadow. */
@RunWith(RobolectricTestRunner.class)
public class PublicWebJobsTest {
    /**
     * PAGE is the page every accepted job loads; MEDIA stands on the site's media host, which the
     * capture accepts, unlike the offsite URL built in captureDialogCancelBusyAndUnavailable.
     */
    static final String PAGE = "https://www.douyin.com/video/7301234567890123456";
    static final String MEDIA = "https://v26-web.douyinvod.com/a1b2/video/tos/clip.mp4";

    /**
     * Built anew before each test, so no session, busy flag or pending reply carries over between
     * tests.
     */
    Engine engine;

    @Before
    public void start() {
        engine = new Engine();
    }

    /** Calls METHOD without idling, so the page can be driven before the reply comes. */
    Engine.Reply begin(String method, Object arguments) {
        // The reply comes back unanswered; callers must run the looper with Engine.idle or
        // Engine.advance before reading its result.
        Engine.Reply reply = new Engine.Reply();
        // The channel is looked up under Engine.PREFIX plus "public_web", and a
        // FrameSizeController built from the method name and arguments is handed over as the call.
        engine.host.methodChannels.get(Engine.PREFIX + "public_web")
            .onMethodCall(new FrameSizeController(method, arguments), reply);
        return reply;
    }

    /** What the page script reports for the video on PAGE. */
    static String pageAnswer() throws Exception {
        // JSONObject.quote wraps the serialized object as a JSON string literal, matching how an
        // evaluateJavascript callback delivers a string result, so the receiver must unquote it
        // before parsing the object inside.
        return JSONObject.quote(new JSONObject().put("ready", true).put("pageUrl", PAGE).put("mediaUrl", MEDIA)
            .put("title", "Sunset walk").put("durationSeconds", 12.5).put("width", 1080).put("height", 1920)
            .put("sourceCaptionCandidates", new JSONArray().put("Sunset walk by the sea")).toString());
    }

    /** The page's load as the WebView reports it to its client. */
    static void loadPage(WebView web) {
        // Start comes before finish, as in a real load; the job asks the page only after the load,
        // so skipping either callback leaves no script to answer.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
    }

    WebView hiddenWebView() {
        // pending always holds the WebExtractor, but activeSession is set only while an extraction
        // runs, so calling this outside a job throws NullPointerException.
        return ((SessionHandle) ((WebExtractor) engine.activity.statusReporter.pending).activeSession).webView;
    }

    @Test
    public void extractPublicVideoFromHiddenPage() throws Exception {
        Engine.Reply reply = begin("extractPublicVideo", Engine.map("url", PAGE, "requestId", "web-1"));
        WebView web = hiddenWebView();
        ShadowWebView page = shadowOf(web);
        // The hidden WebView starts loading PAGE inside the call itself, before the looper has
        // run.
        assertEquals(PAGE, page.getLastLoadedUrl());
        Engine.idle();
        loadPage(web);
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer());
        Engine.idle();
        assertTrue(reply.done);
        Map captured = reply.map();
        assertEquals("captured", captured.get("status"));
        assertEquals(MEDIA, captured.get("mediaUrl"));
        // assertEquals compares boxed values, so the reply must keep durationSeconds as the Double
        // 12.5 and width as the Integer 1080.
        assertEquals(12.5, captured.get("durationSeconds"));
        assertEquals(1080, captured.get("width"));
        Map context = (Map) captured.get("requestContext");
        assertEquals("douyin_public_desktop_v1", context.get("profileId"));
        assertTrue(((String) context.get("userAgent")).startsWith("Mozilla/5.0 (X11; Linux x86_64)"));
        // The hidden WebView is torn down once the answer is given.
        assertEquals(null, ((WebExtractor) engine.activity.statusReporter.pending).activeSession);
    }

    @Test
    public void captureDialogAnswersWithConfirmedVideo() throws Exception {
        Engine.Reply reply = begin("showPublicVideoCapture", Engine.map("url", PAGE, "title", "Choose video",
            "confirmLabel", "Use video", "cancelLabel", "Cancel", "message", "Play the video, then confirm."));
        // The dialog session is reachable at once, before idling, because the call shows it
        // synchronously.
        WebMediaSession session = (WebMediaSession) engine.activity.statusReporter.current;
        ShadowWebView page = shadowOf(session.webView);
        assertEquals(PAGE, page.getLastLoadedUrl());
        loadPage(session.webView);
        Engine.idle();
        // The poll asks the page; a ready video enables confirm.
        assertFalse(session.confirmButton.isEnabled());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer());
        assertTrue(session.confirmButton.isEnabled());
        // Confirm makes the session ask the page again; the answer to that second script is what
        // the reply returns.
        session.confirmButton.performClick();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer());
        Engine.idle();
        assertTrue(reply.done);
        Map captured = reply.map();
        assertEquals("captured", captured.get("status"));
        assertEquals(MEDIA, captured.get("mediaUrl"));
        // Finishing the capture dismisses the dialog and clears current.
        assertEquals(null, engine.activity.statusReporter.current);
    }

    @Test
    public void extractionEndsWithOwedErrors() throws Exception {
        // Taken before any job so that the last check can confirm the same extractor has dropped
        // its session.
        WebExtractor extractor = (WebExtractor) engine.activity.statusReporter.pending;
        // A URL on another host is refused as invalid_arguments, even though its video path has
        // the same form.
        assertEquals("invalid_arguments", engine.call("public_web", "extractPublicVideo",
            Engine.map("url", "https://www.example.org/video/7301234567890123456", "requestId", "x")).code);
        // No page answer in 25 s: timeout, with where it happened.
        Engine.Reply first = begin("extractPublicVideo", Engine.map("url", PAGE, "requestId", "web-1"));
        Engine.idle();
        // Only one extraction runs at a time; a second one is answered busy without disturbing the
        // first.
        assertEquals("busy", engine.call("public_web", "extractPublicVideo",
            Engine.map("url", PAGE, "requestId", "web-2")).code);
        // No page callback ever fires, so 25 000 ms of clock reaches the timeout.
        Engine.advance(25_000);
        assertEquals("timeout", first.code);
        assertEquals(Engine.map("origin", "device", "stage", "extract", "requestId", "web-1"), first.details);
        // A loaded page whose script does not answer within 2 s has no media.
        Engine.Reply second = begin("extractPublicVideo", Engine.map("url", PAGE, "requestId", "web-2"));
        Engine.idle();
        WebView web = hiddenWebView();
        loadPage(web);
        // At 1 900 ms after the load the reply is still open; the next 100 ms reaches the 2 000 ms
        // script limit and ends it as no_media.
        Engine.advance(1_900);
        assertFalse(second.done);
        Engine.advance(100);
        assertEquals("no_media", second.code);
        // A page leaving for another video is refused.
        Engine.Reply third = begin("extractPublicVideo", Engine.map("url", PAGE, "requestId", "web-3"));
        Engine.idle();
        web = hiddenWebView();
        // Starting a load of a different video ends the job at once as access_denied, without
        // idling.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.douyin.com/video/7309999999999999999", null);
        assertEquals("access_denied", third.code);
        // Cancelled by the caller.
        Engine.Reply fourth = begin("extractPublicVideo", Engine.map("url", PAGE, "requestId", "web-4"));
        // Cancel answers synchronously: true while a job runs, and the job's reply is already
        // failed with cancelled.
        assertEquals(true, engine.call("public_web", "cancelPublicVideoExtraction", null).value);
        assertEquals("cancelled", fourth.code);
        // With nothing left running, a second cancel returns false.
        assertEquals(false, engine.call("public_web", "cancelPublicVideoExtraction", null).value);
        assertEquals(null, extractor.activeSession);
    }

    @Test
    public void captureDialogCancelBusyAndUnavailable() throws Exception {
        Map<String, Object> args = Engine.map("url", PAGE, "title", "Choose video", "confirmLabel", "Use video",
            "cancelLabel", "Cancel", "message", "Play the video, then confirm.");
        Engine.Reply first = begin("showPublicVideoCapture", args);
        assertEquals("busy", engine.call("public_web", "showPublicVideoCapture", args).code);
        // Only the same video may be navigated to; another one disables confirm for good.
        WebView web = ((WebMediaSession) engine.activity.statusReporter.current).webView;
        // false lets the WebView load the URL; PAGE with a trailing slash counts as the same
        // video, while another video id is blocked.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "/"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
            "https://www.douyin.com/video/7309999999999999999"));
        loadPage(web);
        Engine.advance(1_000);
        // A second of clock after the load would normally let the poll run a script; none was
        // evaluated because of the blocked navigation.
        assertEquals(null, shadowOf(web).getLastEvaluatedJavascriptCallback());
        assertFalse(((WebMediaSession) engine.activity.statusReporter.current).confirmButton.isEnabled());
        assertEquals(true, engine.call("public_web", "cancelPublicVideoCapture", null).value);
        // Unlike extraction, a cancelled capture answers with a status value rather than an error
        // code.
        assertEquals(Engine.map("status", "cancelled"), first.value);
        assertEquals(false, engine.call("public_web", "cancelPublicVideoCapture", null).value);

        // A video whose media is not on the site's media hosts cannot be captured.
        Engine.Reply second = begin("showPublicVideoCapture", args);
        WebMediaSession session = (WebMediaSession) engine.activity.statusReporter.current;
        loadPage(session.webView);
        Engine.idle();
        // JSONTokener.nextValue reads the quoted string back out, the object inside is parsed, its
        // mediaUrl is replaced, and the result is quoted again.
        String offsite = JSONObject.quote(new JSONObject(new JSONTokener(pageAnswer()).nextValue().toString())
            .put("mediaUrl", "https://media.example.org/clip.mp4").toString());
        shadowOf(session.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(offsite);
        session.confirmButton.performClick();
        shadowOf(session.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(offsite);
        Engine.idle();
        // The confirmed answer names media off the site's media hosts, so the capture ends as
        // unavailable.
        assertEquals(Engine.map("status", "unavailable"), second.value);
    }

    @Test
    public void closingActivityEndsWebJobs() throws Exception {
        Engine.Reply extraction = begin("extractPublicVideo", Engine.map("url", PAGE, "requestId", "web-1"));
        Engine.Reply capture = begin("showPublicVideoCapture", Engine.map("url", PAGE, "title", "Choose video",
            "confirmLabel", "Use video", "cancelLabel", "Cancel", "message", "Play the video, then confirm."));
        // Running the activity through pause, stop and destroy ends both jobs: extraction fails
        // with cancelled, and the capture returns a cancelled status.
        engine.controller.pause().stop().destroy();
        assertEquals("cancelled", extraction.code);
        assertEquals(Engine.map("status", "cancelled"), capture.value);
    }
}
