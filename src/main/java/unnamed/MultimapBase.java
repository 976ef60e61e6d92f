/*
 * Lazily creates and caches a multimap's key set and map view through the abstract builders; each
 * is built once per instance and then reused.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

/** Base of the multimaps: the key set and the map view are built on first use and then kept. */
public abstract class MultimapBase {
    /**
     * Transient, so the views are not serialized; after deserialization they are null and are
     * rebuilt on first use.
     */
    public transient Set keySetView;
    public transient Map asMapView;

    /** flags is kept for callers that pass one; it has no effect. */
    public MultimapBase(int flags) {
    }

    public abstract Map buildAsMap();

    public abstract Set buildKeySet();

    /**
     * Hook that keySet calls; a subclass can override it to make the key set some other way.
     */
    public Set createKeySet() {
        return buildKeySet();
    }

    public Set keySet() {
        Set keys = keySetView;
        if (keys == null) {
            keys = createKeySet();
            keySetView = keys;
        }
        return keys;
    }

    /** The multimap as a map from each key to the collection of its values. */
    public Map asMap() {
        Map map = asMapView;
        if (map == null) {
            map = buildAsMap();
            asMapView = map;
        }
        return map;
    }
}
