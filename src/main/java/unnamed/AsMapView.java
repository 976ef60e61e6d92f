/*
 * Presents a multimap's key-to-list map as a Map whose values are live views instead of the raw
 * lists. get and wrapEntry wrap each stored List in a RandomAccessListView when it implements
 * RandomAccess, and in a ListView otherwise; both views are bound to the owning multimap and the
 * key. size, equals, hashCode, toString and containsKey read the backing map directly. The
 * entry-set and values views are built lazily and cached in transient fields, while the key set is
 * cached on the multimap itself. remove keeps the multimap's totalSize in step with the values it
 * takes out.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

public class AsMapView extends AbstractMap {
    public transient EntrySetView entrySetView;
    public final AbstractMapMultimap multimap;
    public final transient Map backingMap;
    public transient MapValuesView valuesView;

    public AsMapView(AbstractMapMultimap multimap, Map backingMap) {
        super();
        this.multimap = multimap;
        this.backingMap = backingMap;
    }

    /**
     * Builds an immutable entry whose value is a view over the stored list under the same key, so
     * the raw list is never handed out.
     */
    public final ImmutableEntry wrapEntry(Map.Entry entry) {
        Object key = entry.getKey();
        List value = (List) ((Collection) entry.getValue());
        ListView collection;
        if(value instanceof RandomAccess) {
            collection = new RandomAccessListView(this.multimap, key, value, null);
        }
        else {
            collection = new ListView(this.multimap, key, value, null);
        }

        return new ImmutableEntry(key, collection);
    }

    @Override
    public final void clear() {
        // When this view covers the multimap's whole map, the multimap clears itself in one call.
        // Otherwise each entry is removed one at a time through an EntryIterator over this view.
        if(this.backingMap == this.multimap.map) {
            this.multimap.clear();
        }
        else {
            EntryIterator iterator = new EntryIterator(this);
            while(iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public final boolean containsKey(Object key) {
        // If the backing map rejects the key's type or a null key, the answer is false instead of
        // an exception.
        this.backingMap.getClass();
        try {
            return this.backingMap.containsKey(key);
        }
        catch(ClassCastException | NullPointerException ignored) {
            return false;
        }
    }

    @Override
    public final Set entrySet() {
        EntrySetView entries = this.entrySetView;
        if(entries == null) {
            entries = new EntrySetView(this);
            this.entrySetView = entries;
        }
        return entries;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality is delegated to the backing map's contents, so this view equals any map that
        // the backing map equals.
        return this == other || this.backingMap.equals(other);
    }

    @Override
    public final Object get(Object key) {
        this.backingMap.getClass();
        // A rejected key is treated like an absent one, so get returns null; a present list always
        // comes back wrapped in a view.
        Object value = null;
        try {
            value = this.backingMap.get(key);
        }
        catch(ClassCastException | NullPointerException ignored) {
        }

        Collection collection = (Collection) value;
        Collection collection2 = null;
        if(collection != null) {
            if(collection instanceof RandomAccess) {
                collection2 = new RandomAccessListView(this.multimap, key, ((List)collection), null);
            }
            else {
                collection2 = new ListView(this.multimap, key, ((List)collection), null);
            }
        }
        return collection2;
    }

    @Override
    public final int hashCode() {
        return this.backingMap.hashCode();
    }

    @Override
    public Set keySet() {
        // The key set is stored in the multimap's keySetView field, so every AsMapView over the
        // same multimap shares one key set.
        MultimapBase base = this.multimap;
        Set keys = base.keySetView;
        if(keys == null) {
            keys = base.createKeySet();
            base.keySetView = keys;
        }
        return keys;
    }

    @Override
    public final Object remove(Object key) {
        // Copies the removed values into a new collection from the multimap, lowers totalSize by
        // their count and empties the stored list. For a key holding 3 values, totalSize drops by
        // 3 and the returned collection holds those 3 values.
        Collection value = (Collection)this.backingMap.remove(key);
        if(value == null) {
            return null;
        }
        Collection collection2 = this.multimap.createCollection();
        collection2.addAll(value);
        this.multimap.totalSize -= value.size();
        value.clear();
        return collection2;
    }

    @Override
    public final int size() {
        return this.backingMap.size();
    }

    @Override
    public final String toString() {
        return this.backingMap.toString();
    }

    @Override
    public final Collection values() {
        MapValuesView view = this.valuesView;
        if(view == null) {
            view = new MapValuesView(this);
            this.valuesView = view;
        }
        return view;
    }
}
