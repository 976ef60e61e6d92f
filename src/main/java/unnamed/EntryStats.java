/*
 * A mutable record with no behavior: timing values, a label, a retry count, an enabled flag and a
 * priority.
 */
package unnamed;

public final class EntryStats {
    public long lastUpdate;
    public long expiryTime;
    public long duration;
    public String label;
    public int retryCount;
    public boolean enabled;
    public int priority;
}
