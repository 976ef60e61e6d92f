package unnamed;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs download commands and keeps their bookkeeping: the (key, id) pairs that completed, the
 * drafts still open, and its status ("running", or "paused" after a failure). reportFailure
 * answers the command's callback with the error, its code and message, plus the results gathered
 * so far and the command's key and id as details.
 */
public final class Downloader {
    public final Completions completions = new Completions();
    public final Set drafts = new LinkedHashSet();
    public String status = "running";

    public final void reportFailure(CommandEnvelope envelope, ResultCallback callback, AssetException error, Map results) {
        Map details = new LinkedHashMap();
        if (results != null) {
            details.putAll(results);
        }
        details.put("key", envelope.key);
        details.put("id", envelope.id);
        details.put("retryable", error.retryable);
        callback.error(error.code, error.message, details);
    }

    /** The (key, id) pairs of finished commands. */
    public static final class Completions {
        private final Set<String> done = new HashSet<>();

        public synchronized void add(String key, String id) {
            done.add(key + "\u0000" + id);
        }

        public synchronized boolean contains(String key, String id) {
            return done.contains(key + "\u0000" + id);
        }
    }
}
