// Stand-in for media3's AnalyticsCollector interface (the player builder's analytics supplier type).
package unnamed;

public interface SettingsStore {
}
