package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** The keys of a multimap; removing a key removes all its values. */
public final class KeySetView extends AbstractSet {
    public final AbstractMapMultimap multimap;
    public final Map map;

    public KeySetView(AbstractMapMultimap multimap, Map map) {
        this.multimap = multimap;
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        final Iterator entries = map.entrySet().iterator();
        return new Iterator() {
            Map.Entry current;

            @Override
            public boolean hasNext() {
                return entries.hasNext();
            }

            @Override
            public Object next() {
                current = (Map.Entry) entries.next();
                return current.getKey();
            }

            @Override
            public void remove() {
                if (current == null) {
                    throw new IllegalStateException("no calls to next() since the last call to remove()");
                }
                Collection values = (Collection) current.getValue();
                entries.remove();
                multimap.totalSize -= values.size();
                values.clear();
                current = null;
            }
        };
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean remove(Object key) {
        Collection values = (Collection) map.remove(key);
        if (values == null) {
            return false;
        }
        int count = values.size();
        values.clear();
        multimap.totalSize -= count;
        return count > 0;
    }

    @Override
    public void clear() {
        Iterator it = iterator();
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
    }
}
