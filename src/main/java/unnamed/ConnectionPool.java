/*
 * Tracks running module downloads and checks every URL they fetch. closed and stopped name the
 * same AtomicBoolean, and connections and downloads name the same map, so a write through either
 * name is seen through the other. ensureOpen turns a set flag into a "cancelled" failure. parseUri
 * checks the first request and each redirect with separate host rules.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.net.URI;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the module candidate downloads (ArtifactDownloader kind 1) into files under the module
 * staging directory. closed/stopped is one flag, connections/downloads one map from candidate path
 * to its entry, and current the event sink that receives progress.
 */
public final class ConnectionPool {
    /** Hosts a release download may start at (the yt-dlp release address). */
    public static final String RELEASE_HOST = "github.com";

    /** Hosts GitHub hands release assets out from; reachable only through a redirect. */
    public static final String[] ASSET_HOSTS = {
        "github.com", "objects.githubusercontent.com", "release-assets.githubusercontent.com"
    };

    /**
     * A test origin (scheme://host:port) a debug run may download from besides GitHub, set as the
     * system property of this name; unset in the app.
     */
    public static final String TEST_ORIGIN_PROPERTY = "videoeditor.moduleDownloadOrigin";

    public final Context context;
    public final File cacheDir;
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicBoolean stopped = closed;
    public final ConcurrentHashMap<String, ConnectionEntry> connections = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, ConnectionEntry> downloads = connections;
    /**
     * This is an unbounded cached pool, so a download that finds no idle thread gets a new one.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The handler is bound to the main looper, so work posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile BillingListener current;

    public ConnectionPool(Context context, File stagingDir) {
        this.context = context;
        this.cacheDir = stagingDir;
    }

    public final void ensureOpen() throws FailureException {
        if (closed.get()) {
            throw new FailureException("cancelled");
        }
    }

    /**
     * Accepts only https URLs on the default port without user info. The first request must be a
     * yt-dlp release download on github.com; a redirect may also go to GitHub's asset hosts. The
     * test origin, when set, is accepted for both.
     */
    public static URI parseUri(String url, boolean initial) throws FailureException {
        URI uri;
        try {
            // normalize collapses dot segments before the path prefix is tested. For example,
            // /yt-dlp/yt-dlp/releases/download/../x is judged as /yt-dlp/yt-dlp/releases/x and is
            // rejected.
            uri = new URI(url).normalize();
        } catch (Exception malformed) {
            // Both a parse failure and a rejected URL use this code: invalid_arguments for the
            // caller's own URL, network_unavailable for a redirect target.
            throw new FailureException(initial ? "invalid_arguments" : "network_unavailable");
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        // A matching test origin returns before the scheme, port and host rules below, so it is
        // accepted both for the first request and for redirects.
        if (uri.getRawUserInfo() == null && isTestOrigin(scheme, host, uri.getPort())) {
            return uri;
        }
        boolean allowed = false;
        if (scheme.equals("https") && uri.getRawUserInfo() == null && (uri.getPort() == -1 || uri.getPort() == 443)) {
            if (initial) {
                String path = uri.getRawPath() == null ? "" : uri.getRawPath();
                allowed = host.equals(RELEASE_HOST) && path.startsWith("/yt-dlp/yt-dlp/releases/download/");
            } else {
                for (String assetHost : ASSET_HOSTS) {
                    // Hosts must match exactly in lowercase, so a subdomain such as x.github.com
                    // is not accepted.
                    allowed |= host.equals(assetHost);
                }
            }
        }
        if (!allowed) {
            throw new FailureException(initial ? "invalid_arguments" : "network_unavailable");
        }
        return uri;
    }

    private static boolean isTestOrigin(String scheme, String host, int port) {
        // The property is read on every call, so setting or clearing it takes effect for the next
        // URL checked.
        String origin = System.getProperty(TEST_ORIGIN_PROPERTY);
        if (origin == null || origin.isEmpty()) {
            return false;
        }
        URI allowed;
        try {
            allowed = new URI(origin);
        } catch (Exception malformed) {
            return false;
        }
        // URI.getPort gives -1 when no port is written, so an origin without a port only matches
        // URLs that also omit one. The scheme comparison is case-sensitive against the property,
        // while the host comparison ignores case.
        return Objects.equals(scheme, allowed.getScheme())
            && host.equalsIgnoreCase(String.valueOf(allowed.getHost()))
            && port == allowed.getPort();
    }
}
