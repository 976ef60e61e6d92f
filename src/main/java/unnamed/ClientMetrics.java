/*
 * Carries one reporting window's transport metrics: per-source dropped-event records, global
 * storage metrics and the app namespace, all fixed at construction.
 */
package unnamed;

import java.util.List;

/**
 * The transport's own metrics for one reporting window: per-source dropped events (LogEvent
 * records), global storage metrics and the app namespace.
 */
public final class ClientMetrics {
    public final TimeSpan window;
    /**
     * Raw list with one record per log source; the constructor keeps the caller's list reference
     * as given.
     */
    public final List logSourceMetrics;
    public final SourceHolder globalMetrics;
    public final String appNamespace;

    public ClientMetrics(TimeSpan window, List logSourceMetrics, SourceHolder globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
