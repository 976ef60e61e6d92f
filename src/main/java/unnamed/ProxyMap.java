/*
 * Insertion-ordered map sized from an expected entry count, usable as its own delegate.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A hash map that keeps insertion order, made for an expected number of entries. */
public final class ProxyMap extends LinkedHashMap {
    public ProxyMap(int expectedSize) {
        super(MapUtils.mapCapacity(expectedSize));
    }

    public static ProxyMap withExpectedSize(int expectedSize) {
        return new ProxyMap(expectedSize);
    }

    /** The map that holds the entries: this map itself. */
    public Map delegateMap() {
        return this;
    }
}
