/*
 * Wraps a LinkedHashMap of entries; put calls can be chained, and build returns an unmodifiable
 * snapshot.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects entries in insertion order, a later put replacing an earlier value for the same key,
 * then builds an unmodifiable map of them.
 */
public class MapBuilder {
    public final LinkedHashMap entries;

    public MapBuilder() {
        this.entries = new LinkedHashMap();
    }

    public MapBuilder(int expectedKeys) {
        // expectedKeys becomes an initial capacity through MapUtils.capacity; for example, 12 keys
        // give 17, so that many puts do not resize the map.
        this.entries = new LinkedHashMap(MapUtils.capacity(expectedKeys));
    }

    public MapBuilder put(Object key, Object value) {
        entries.put(key, value);
        return this;
    }

    /** Takes Map.Entry or KeyValue items. */
    public MapBuilder putAll(Iterable values) {
        for (Object item : values) {
            if (item instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) item;
                put(entry.getKey(), entry.getValue());
            } else {
                // Anything that is neither a Map.Entry nor a KeyValue fails here with
                // ClassCastException.
                KeyValue pair = (KeyValue) item;
                put(pair.first, pair.second);
            }
        }
        return this;
    }

    public MapBuilder putAll(Map values) {
        return putAll(values.entrySet());
    }

    public Map build() {
        // Copies first, so puts made after build do not show in maps already built.
        return Collections.unmodifiableMap(new LinkedHashMap(entries));
    }

    public static LinkedHashMap mapOf(KeyValue... pairs) {
        // A static helper that uses no builder and simply returns MapUtils.mapOf of the pairs.
        return MapUtils.mapOf(pairs);
    }
}
