/*
 * An immutable key and value pair. Both are stored as given, so value may be null.
 */
package unnamed;

/**
 * The default entry of a configuration: a key with no value.
 */
public final class DefaultEntry {
    public final String key;
    public final Object value;

    public DefaultEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
