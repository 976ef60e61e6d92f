/*
 * Registered as a WebView download callback, it discards the URL, headers, MIME type and length it
 * is given.
 */
package unnamed;

import android.webkit.DownloadListener;

public final class NoOpDownloadListener implements DownloadListener {
    /** Ignores every download request. */
    @Override
    public void onDownloadStart(
            String url,
            String userAgent,
            String contentDisposition,
            String mimeType,
            long contentLength) {}
}
