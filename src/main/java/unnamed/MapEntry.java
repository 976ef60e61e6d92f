/*
 * A mutable Map.Entry belonging to a SmallSortedMap, ordered by the natural order of its key.
 * equals and hashCode follow the Map.Entry contract, so an entry equals any other Map.Entry
 * holding the same key and value. Value writes go through setValue, which first asks the owning
 * map whether it may change.
 */
package unnamed;

import java.util.Map;

public final class MapEntry implements Map.Entry, Comparable {
    public final Comparable key;
    public final SmallSortedMap owner;
    /**
     * Not final, because setValue replaces it in place.
     */
    public Object value;

    public MapEntry(SmallSortedMap owner, Comparable comparable, Object obj) {
        this.owner = owner;
        this.key = comparable;
        this.value = obj;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        MapEntry mapEntry = (MapEntry) obj;
        // Ordering looks at keys only, so entries with equal keys and different values compare as
        // 0. A null key throws here.
        return this.key.compareTo(mapEntry.key);
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object otherKey = entry.getKey();
            Comparable key = this.key;
            // Keys and values are each compared with null-safe equals; two null keys count as
            // equal.
            if (key == null ? otherKey == null : key.equals(otherKey)) {
                Object value = this.value;
                Object otherValue = entry.getValue();
                if (value == null ? otherValue == null : value.equals(otherValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.value;
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        Comparable comparable = this.key;
        int keyHash = comparable == null ? 0 : comparable.hashCode();
        Object value = this.value;
        // Key hash XOR value hash, with null counting as 0. Example: a key hash of 6 with a null
        // value gives 6 ^ 0 = 6.
        return keyHash ^ (value != null ? value.hashCode() : 0);
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        // owner.checkMutable() runs before the value is replaced, so if it throws, the entry keeps its old
        // value.
        this.owner.checkMutable();
        Object previous = this.value;
        this.value = obj;
        return previous;
    }

    public final String toString() {
        // Rendered as key=value, for example a=1.
        return this.key + "=" + this.value;
    }
}
