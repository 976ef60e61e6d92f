/*
 * Handles the value returned by the page script evaluated in a capture dialog's WebView, and acts
 * only while the session is still the controller's current one with an unchanged state. A confirm
 * answer has its JSON parsed, a share record built through the session's link parser, and the
 * session closed; a poll answer only updates the confirm button.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The page script's answer in a capture dialog. A poll answer enables confirm when the video is
 * ready; a confirm answer closes the session with the captured selection, or as unavailable when
 * the page's video does not pass the link parser's checks.
 */
public final class ExtractionResultCallback implements ValueCallback<String> {
    public final PublicWebMediaController controller;
    public final WebMediaSession session;
    public final StateSnapshot snapshot;
    public final boolean confirm;

    public ExtractionResultCallback(PublicWebMediaController controller, WebMediaSession session, StateSnapshot snapshot,
            boolean confirm) {
        this.controller = controller;
        this.session = session;
        this.snapshot = snapshot;
        this.confirm = confirm;
    }

    @Override
    public void onReceiveValue(String value) {
        // A late answer, for a closed or replaced session or for a state that moved on since the
        // script ran, is dropped.
        if ((WebMediaSession) controller.current != session || !snapshot.isCurrent(session.state)) {
            return;
        }
        PublicVideoSelection selection = null;
        boolean ready = false;
        try {
            // The script's JSON string arrives JSON-encoded once more, as in the background extraction.
            Object parsed = value != null && value.length() <= 70_000 ? new JSONTokener(value).nextValue() : null;
            // Only a decoded String is parsed as the result object; any other decoded value leaves
            // result null.
            JSONObject result = parsed instanceof String ? new JSONObject((String) parsed) : null;
            ready = result != null && result.optBoolean("ready", false);
            if (ready && confirm) {
                List<String> candidates = new ArrayList<>();
                JSONArray sources = result.optJSONArray("sourceCaptionCandidates");
                // Only the first 8 entries are examined, non-string entries are skipped and each
                // caption is cut to 4096, so an array of 10 strings yields 8 candidates.
                for (int index = 0; sources != null && index < Math.min(sources.length(), 8); index++) {
                    Object text = sources.opt(index);
                    if (text instanceof String) {
                        String caption = (String) text;
                        candidates.add(StringUtils.truncate(caption, 4096));
                    }
                }
                WebView webView = session.webView;
                // The WebView can report no URL; an empty string is passed in that case.
                String currentUrl = webView.getUrl();
                selection = session.linkParser.buildShareRecord(
                    result.optString("pageUrl", ""),
                    currentUrl != null ? currentUrl : "",
                    result.optString("mediaUrl", ""),
                    result.optString("title", ""),
                    result.optDouble("durationSeconds", Double.NaN),
                    WebExtractor.optPositiveInt("width", result),
                    WebExtractor.optPositiveInt("height", result),
                    webView.getSettings().getUserAgentString(),
                    candidates);
            }
        } catch (Exception e) {
            // Any parse or build failure counts as no selection, so a confirm answer then closes
            // the session as unavailable.
            selection = null;
        }
        if (confirm) {
            controller.closeSession(session, selection != null
                ? selection.toMap()
                : Collections.singletonMap("status", "unavailable"));
            return;
        }
        // Only poll answers reach this point; requested is cleared whether or not the result was
        // usable.
        session.requested = false;
        if (!session.finished && !session.confirming) {
            // The button stays disabled while the session is blocked, even when the video is
            // ready.
            session.confirmButton.setEnabled(ready && !session.blocked);
        }
    }
}
