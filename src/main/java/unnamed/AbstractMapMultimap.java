/*
 * Multimap storage that keeps one value collection per key in a backing map, which the subclass
 * passes in empty, while totalSize counts every value across all collections. Subclasses pick the
 * collection type through createCollection, which put calls the first time a key is seen; clear
 * empties each collection before dropping the map, so anything still holding one of those
 * collections also sees it empty.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMapMultimap extends MultimapBase implements Serializable {
    public final transient Map map;
    public transient int totalSize;

    public AbstractMapMultimap(Map map) {
        super(0);
        // The map must start empty, or totalSize would not match its contents.
        MediaExportSupport.checkTrue(map.isEmpty());
        this.map = map;
    }

    @Override
    public Map buildAsMap() {
        return new AsMapView(this, map);
    }

    @Override
    public Set buildKeySet() {
        return new KeySetView(this, map);
    }

    public final void clear() {
        Iterator iterator = map.values().iterator();
        while (iterator.hasNext()) {
            ((Collection) iterator.next()).clear();
        }
        map.clear();
        totalSize = 0;
    }

    public abstract Collection createCollection();

    public final boolean put(Object key, Object value) {
        Collection collection = (Collection) map.get(key);
        if (collection == null) {
            Collection collection2 = createCollection();
            if (collection2.add(value)) {
                totalSize++;
                map.put(key, collection2);
                return true;
            }
            // A fresh empty collection that refuses its first value breaks the Collection
            // contract, so this is treated as an internal error rather than returning false.
            throw new AssertionError("New Collection violated the Collection spec");
        } else if (!collection.add(value)) {
            // Collections that reject duplicates, such as sets, return false here and leave
            // totalSize unchanged.
            return false;
        } else {
            totalSize++;
            return true;
        }
    }
}
