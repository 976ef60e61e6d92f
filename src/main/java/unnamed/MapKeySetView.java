/*
 * Presents the keys of an ArrayBackedMap as a live Set. Lookups, removals and clear go straight to
 * the map, so changes made through either one show in the other. add and addAll always throw
 * UnsupportedOperationException, because a key cannot be added without a value. Size comes from
 * the map's count field, and positional reads use keyAt with indexes from 0 to count - 1.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySetView implements Set {

    public final ArrayBackedMap backingMap;

    public MapKeySetView(ArrayBackedMap map) {
        this.backingMap = map;
    }

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        this.backingMap.clear();
    }

    public final boolean contains(Object obj) {
        return this.backingMap.containsKey(obj);
    }

    public final boolean containsAll(Collection collection) {
        return this.backingMap.containsAllKeys(collection);
    }

    /**
     * Matches any Set that has the same number of elements, all of them keys of the map. A
     * ClassCastException or NullPointerException raised while checking the other set's elements
     * counts as not equal rather than propagating.
     */
    public final boolean equals(Object obj) {
        ArrayBackedMap map = this.backingMap;
        if (this == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set = (Set) obj;
            try {
                if (map.count == set.size() && map.containsAllKeys(set)) {
                    return true;
                }
                {
                    return false;
                }

            } catch (ClassCastException unused) {
                return false;
            } catch (NullPointerException unused2) {
                return false;
            }
        }
        return false;
    }

    /**
     * Sums the key hashes as the Set contract requires, with a null key counting as 0, so this
     * view and a HashSet holding the same keys hash alike; e.g. keys with hashes 3 and 5 give 8.
     */
    public final int hashCode() {
        ArrayBackedMapBase map = this.backingMap;
        int index = map.count - 1;
        int i = 0;
        while (index >= 0) {
            Object key = map.keyAt(index);
            i += key == null ? 0 : key.hashCode();
            index--;
        }
        return i;
    }

    public final boolean isEmpty() {
        return this.backingMap.isEmpty();
    }

    public final Iterator iterator() {
        return new ArrayBackedMapIterator(this.backingMap, 0);
    }

    public final boolean remove(Object obj) {
        ArrayBackedMapBase map = this.backingMap;
        // indexOfKey gives a negative number when the key is absent; the map is then left
        // untouched and false is returned.
        int index = map.indexOfKey(obj);
        if (index >= 0) {
            map.removeAt(index);
            return true;
        }
        return false;
    }

    public final boolean removeAll(Collection collection) {
        return this.backingMap.removeAllKeys(collection);
    }

    public final boolean retainAll(Collection collection) {
        ArrayBackedMapBase map = this.backingMap;
        int i = map.count;
        // Walks from the last index downward, so every entry still to be checked sits below any
        // position already removed.
        for (int i2 = i - 1; i2 >= 0; i2--) {
            Object key = map.keyAt(i2);
            if (!collection.contains(key)) {
                map.removeAt(i2);
            }
        }
        // Reports a change by comparing the count before and after the loop; e.g. 4 entries with 1
        // removed gives true.
        return i != map.count;
    }

    public final int size() {
        return this.backingMap.count;
    }

    public final Object[] toArray(Object[] array) {
        ArrayBackedMapBase map = this.backingMap;
        int i = map.count;
        // Uses the caller's array when it is big enough, otherwise allocates one of the same
        // component type sized exactly to count.
        Object[] result = array.length < i ? (Object[]) Array.newInstance(array.getClass().getComponentType(), i) : array;
        for (int i2 = 0; i2 < i; i2++) {
            result[i2] = map.keyAt(i2);
        }
        // As in the Collection contract, a larger array gets null written just after the last key;
        // e.g. count 2 in a length 5 array sets index 2 to null and leaves indexes 3 and 4 as they
        // were.
        if (result.length > i) {
            result[i] = null;
        }
        return result;
    }

    public final Object[] toArray() {
        int i = this.backingMap.count;
        Object[] result = new Object[i];
        for (int i2 = 0; i2 < i; i2++) {
            result[i2] = this.backingMap.keyAt(i2);
        }
        return result;
    }
}
