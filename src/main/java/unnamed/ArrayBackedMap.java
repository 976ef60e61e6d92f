/*
 * Wraps the array storage of ArrayBackedMapBase in the java.util.Map contract. The values view and
 * the entry-set iterator read the arrays by index and stay live: their size follows count, and
 * entry setValue writes back through setValueAt. Iterator remove calls removeAt and steps back, so
 * the entry shifted into the freed slot is visited next. equals and hashCode follow the Map rules,
 * so this map compares equal to a HashMap with the same mappings.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** An ArrayBackedMapBase that is a full Map, with live key, value and entry views. */
public class ArrayBackedMap extends ArrayBackedMapBase implements Map {
    public ArrayBackedMap() {
        super();
    }

    public ArrayBackedMap(int capacity) {
        super(capacity);
    }

    public boolean containsAllKeys(Collection keys) {
        for (Object key : keys) {
            if (!containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports whether anything was removed by comparing sizes before and after. For example, {a,
     * b} with keys [a, c] goes from 2 entries to 1 and returns true; keys absent from the map are
     * skipped.
     */
    public boolean removeAllKeys(Collection keys) {
        int before = count;
        for (Object key : keys) {
            remove(key);
        }
        return before != count;
    }

    @Override
    public boolean containsValue(Object value) {
        // Linear scan with Objects.equals, so a null value is found when some key maps to null.
        for (int i = 0; i < count; i++) {
            if (java.util.Objects.equals(values[i], value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void putAll(Map map) {
        for (Object entry : map.entrySet()) {
            put(((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
        }
    }

    @Override
    public Set keySet() {
        return new MapKeySetView(this);
    }

    @Override
    public Collection values() {
        return new AbstractCollection() {
            @Override
            public Iterator iterator() {
                return new ArrayBackedMapIterator(ArrayBackedMap.this, 1);
            }

            @Override
            public int size() {
                return count;
            }
        };
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return new Iterator() {
                    int index;
                    boolean canRemove;

                    @Override
                    public boolean hasNext() {
                        return index < count;
                    }

                    @Override
                    public Object next() {
                        if (!hasNext()) {
                            throw new java.util.NoSuchElementException();
                        }
                        final int at = index++;
                        canRemove = true;
                        return new AbstractMap.SimpleEntry(keyAt(at), valueAt(at)) {
                            @Override
                            public Object setValue(Object value) {
                                super.setValue(value);
                                return setValueAt(at, value);
                            }
                        };
                    }

                    @Override
                    public void remove() {
                        if (!canRemove) {
                            throw new IllegalStateException();
                        }
                        // removeAt shifts later entries left by one, so stepping the index back
                        // keeps the next call on the entry that moved into this slot. canRemove
                        // then blocks a second remove until next is called again.
                        removeAt(--index);
                        canRemove = false;
                    }
                };
            }

            @Override
            public int size() {
                return count;
            }
        };
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Map)) {
            return false;
        }
        Map other = (Map) object;
        if (other.size() != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            Object key = keys[i];
            Object mine = values[i];
            Object theirs = other.get(key);
            // A null value matches only if the other map holds the key with null, because get
            // alone cannot tell that apart from a missing key. Non-null values compare with
            // equals.
            if (mine == null ? theirs != null || !other.containsKey(key) : !mine.equals(theirs)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < count; i++) {
            // Sums key hash XOR value hash over the entries, the formula the Map contract gives,
            // so the result does not depend on entry order and agrees with other Map
            // implementations.
            hash += (keys[i] == null ? 0 : keys[i].hashCode()) ^ (values[i] == null ? 0 : values[i].hashCode());
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keys[i]).append('=').append(values[i]);
        }
        return sb.append('}').toString();
    }
}
