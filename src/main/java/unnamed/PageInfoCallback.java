/*
 * Handles the string a WebView script evaluation returns. If the session is still active and its
 * config is current, it cancels the timeout and clears the session's check state. It then parses
 * the page info into a share record and finishes the request with the record's map. finish is not
 * called when the payload fails to parse or is not marked ready.
 */
package unnamed;

import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PageInfoCallback implements ValueCallback<String> {
  public final WebExtractor host;
  public final SessionHandle request;
  public final ResultFactory resultFactory;
  public final ThreeSlotRunnable timeoutRunnable;
  public PageInfoCallback(
      WebExtractor host,
      SessionHandle request,
      ResultFactory resultFactory,
      ThreeSlotRunnable timeoutRunnable) {
    this.host = host;
    this.request = request;
    this.resultFactory = resultFactory;
    this.timeoutRunnable = timeoutRunnable;
  }
  @Override
  public void onReceiveValue(String value) {
    String rawResult = value;
    WebExtractor extractor = host;
    SessionHandle requestHandle = request;
    // Results for a session that is no longer active, or for an older config, are ignored.
    if (!extractor.isActive(requestHandle)) {
      return;
    }
    if (!((InitConfig) requestHandle.cell.config).isCurrent(resultFactory)) {
      return;
    }
    ((Handler) extractor.handler).removeCallbacks(timeoutRunnable);
    requestHandle.mediaCheck = null;
    requestHandle.finished = false;
    PublicVideoSelection info = null;
    try {
      // Input over 70000 characters is not parsed. The first tokenizer pass unwraps a JSON string
      // literal, whose content is then parsed as the object.
      Object parsed = rawResult != null && rawResult.length() <= 70_000
          ? new JSONTokener(rawResult).nextValue()
          : null;
      JSONObject result = parsed instanceof String ? new JSONObject((String) parsed) : null;
      if (result != null && result.optBoolean("ready", false)) {
        JSONArray candidateSources = result.optJSONArray("sourceCaptionCandidates");
        List candidates;
        if (candidateSources == null) {
          candidates = java.util.Collections.emptyList();
        } else {
          // Keeps at most the first 8 candidates, skips non-string entries and truncates each one
          // to 4096 characters.
          kotlin.ranges.IntRange indices = kotlin.ranges.RangesKt.until(0, Math.min(candidateSources.length(), 8));
          ArrayList<String> tempList = new ArrayList<String>();
          Iterator it = indices.iterator();
          while (it.hasNext()) {
            int index = ((kotlin.collections.IntIterator) it).nextInt();
            Object candidateValue = candidateSources.opt(index);
            String stringValue = candidateValue instanceof String ? (String) candidateValue : null;
            String trimmed = stringValue != null
                ? StringUtils.truncate(stringValue, 4096)
                : null;
            if (trimmed != null) {
              tempList.add(trimmed);
            }
          }
          candidates = tempList;
        }
        WebView webView = requestHandle.webView;
        String pageUrl = result.optString("pageUrl", "");
        String currentUrl = webView.getUrl();
        // Missing fields default to "" and a missing duration to NaN. A null current URL is passed
        // as "".
        info = requestHandle.parser.buildShareRecord(
            pageUrl,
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
      // Any parse or build exception leaves no result.
      info = null;
    }
    if (info != null) {
      extractor.finish(requestHandle, info.toMap(), null);
    }
  }
}
