/*
 * Keeps entries in insertion order in two parallel arrays whose first count slots are in use.
 * Every key lookup goes through indexOfKey, a linear equals scan, so put, get and remove take time
 * proportional to the size. Index-based accessors check against count, not the array length.
 * Removal compacts the arrays, so the used slots always stay contiguous.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * A small map kept in two arrays (keys and values, count entries used) instead of hash buckets;
 * lookups scan the keys. Suited to maps of a few entries.
 */
public class ArrayBackedMapBase {
    public Object[] keys;
    public Object[] values;
    public int count;

    public ArrayBackedMapBase() {
        this(4);
    }

    public ArrayBackedMapBase(int capacity) {
        // At least one slot, so the doubling in put always grows the arrays; a capacity of 0 would
        // otherwise stay 0 as count * 2.
        keys = new Object[Math.max(capacity, 1)];
        values = new Object[keys.length];
    }

    public int indexOfKey(Object key) {
        for (int i = 0; i < count; i++) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public Object keyAt(int index) {
        checkIndex(index);
        return keys[index];
    }

    public Object valueAt(int index) {
        checkIndex(index);
        return values[index];
    }

    public Object setValueAt(int index, Object value) {
        checkIndex(index);
        Object old = values[index];
        values[index] = value;
        return old;
    }

    public Object removeAt(int index) {
        checkIndex(index);
        Object old = values[index];
        // Number of entries after the removed one; removing index 1 of 5 moves 3 entries left.
        int moved = count - index - 1;
        System.arraycopy(keys, index + 1, keys, index, moved);
        System.arraycopy(values, index + 1, values, index, moved);
        count--;
        // Clearing the vacated last slots drops references the map no longer holds.
        keys[count] = null;
        values[count] = null;
        return old;
    }

    public Object get(Object key) {
        int index = indexOfKey(key);
        // Returns null both for a missing key and for a key mapped to null; containsKey tells the
        // two apart.
        return index >= 0 ? values[index] : null;
    }

    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        if (count == keys.length) {
            keys = Arrays.copyOf(keys, count * 2);
            values = Arrays.copyOf(values, count * 2);
        }
        keys[count] = key;
        values[count] = value;
        count++;
        return null;
    }

    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public int size() {
        return count;
    }

    public void clear() {
        Arrays.fill(keys, 0, count, null);
        Arrays.fill(values, 0, count, null);
        count = 0;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= count) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }
}
