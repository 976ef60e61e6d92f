/*
 * Iterates a ProxyMap's entries in its iteration order and turns each into its key, the entry
 * itself, or its value, depending on kind.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/** Walks a ProxyMap: kind 0 its keys, 1 its entries, 2 its values. */
public final class ProxyIterator implements Iterator {
    public final ProxyMap map;
    public final int kind;
    private final Iterator entries;

    public ProxyIterator(ProxyMap map, int kind) {
        this.map = map;
        this.kind = kind;
        this.entries = map.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = (Map.Entry) entries.next();
        // Any kind other than 0 or 1 yields values.
        switch (kind) {
            case 0:
                return entry.getKey();
            case 1:
                return entry;
            default:
                return entry.getValue();
        }
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
