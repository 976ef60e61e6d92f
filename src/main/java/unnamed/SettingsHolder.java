/*
 * A single mutable reference; volatile makes a write from one thread visible to readers on others.
 */
package unnamed;

/** Holds one settings value (null when none is set). */
public final class SettingsHolder {
    public volatile Object value;

    public SettingsHolder(Object value) {
        this.value = value;
    }
}
