// Stand-in for media3's AnalyticsListener (player analytics callbacks); every callback is a no-op unless overridden.
package unnamed;

public interface AnalyticsListener extends ExportListener {
    default void onAudioEnabled(EventTime eventTime, TaskTarget counters) {
    }

    default void onAudioDisabled(EventTime eventTime, TaskTarget counters) {
    }
}
