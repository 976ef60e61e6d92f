/*
 * Iterates map entries in one of two modes, chosen by constructor. With an AsMapView it returns
 * wrapped entries, and remove drops the key and its values while keeping the multimap's totalSize
 * right. With a raw iterator it returns each entry's value, and remove simply delegates.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks map entries. Made for an AsMapView, it hands out each key with a live view of its values,
 * and remove drops the key's values from the multimap; made for an entry iterator, it hands out
 * the entries' values.
 */
public final class EntryIterator implements Iterator {
    public final AsMapView view;
    public final Iterator entries;
    private Collection lastValues;

    public EntryIterator(AsMapView view) {
        this.view = view;
        this.entries = view.backingMap.entrySet().iterator();
    }

    public EntryIterator(Iterator entries) {
        // A null view selects the plain mode in next and remove.
        this.view = null;
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = (Map.Entry) entries.next();
        if (view == null) {
            return entry.getValue();
        }
        // The last key's values are remembered so that remove can count and clear them.
        lastValues = (Collection) entry.getValue();
        return view.wrapEntry(entry);
    }

    @Override
    public void remove() {
        // In plain mode there is no size to maintain, so removal goes straight to the underlying
        // iterator.
        if (view == null) {
            entries.remove();
            return;
        }
        // lastValues is null before the first next and right after a remove, so a second remove is
        // refused.
        if (lastValues == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        entries.remove();
        // The size is read before clear, since clearing first would subtract zero. For example, a
        // key with three values lowers totalSize by three.
        view.multimap.totalSize -= lastValues.size();
        lastValues.clear();
        lastValues = null;
    }
}
