/*
 * A LinkedHashMap that can be frozen: once mutable is false, put, putAll, remove and clear throw
 * UnsupportedOperationException. EMPTY_IMMUTABLE is a shared frozen empty map, and mutableCopy
 * returns a writable copy. Null keys and values are rejected on insertion. equals and hashCode
 * compare byte[] keys and values by content, so maps holding equal arrays compare equal.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FreezableMap extends LinkedHashMap {
    public static final FreezableMap EMPTY_IMMUTABLE = new FreezableMap();
    public boolean mutable;

    static {
        // The constructor has just set mutable to true, so the shared empty instance is frozen
        // here, after it is built.
        EMPTY_IMMUTABLE.mutable = false;
    }

    public FreezableMap() {
        this.mutable = true;
    }

    public final void checkMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * An empty source yields a fresh map without copying anything. Otherwise the copy starts
     * frozen through the Map constructor and is then unfrozen.
     */
    public final FreezableMap mutableCopy() {
        if (isEmpty()) {
            return new FreezableMap();
        }
        FreezableMap freezableMap = new FreezableMap(this);
        freezableMap.mutable = true;
        return freezableMap;
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final void clear() {
        checkMutable();
        super.clear();
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final Set entrySet() {
        // An empty map reports the shared empty set instead of a live view of its entries.
        return isEmpty() ? Collections.emptySet() : super.entrySet();
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final boolean equals(Object obj) {
        // The other object may be any Map, not just a FreezableMap, so it is compared only through
        // the Map interface.
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        if (this == map) {
            return true;
        }
        if (size() != map.size()) {
            return false;
        }
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            if (!map.containsKey(entry.getKey())) {
                return false;
            }
            Object value = entry.getValue();
            Object otherValue = map.get(entry.getKey());
            // Two byte arrays count as equal when their contents match; any other value uses its
            // own equals.
            boolean same = value instanceof byte[] && otherValue instanceof byte[]
                    ? Arrays.equals((byte[]) value, (byte[]) otherValue) : value.equals(otherValue);
            if (!same) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final int hashCode() {
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            Object key = entry.getKey();
            // Byte-array keys and values are hashed by content, which keeps hashCode consistent
            // with equals for arrays.
            int hash = key instanceof byte[] ? hashBytes((byte[]) key) : key.hashCode();
            Object value = entry.getValue();
            i += hash ^ (value instanceof byte[] ? hashBytes((byte[]) value) : value.hashCode());
        }
        return i;
    }

    // Content hash of a byte array; never returns 0
    private static int hashBytes(byte[] bytes) {
        int length = bytes.length;
        int hash = length;
        for (int i = 0; i < length; i++) {
            // Starts from the length and folds in each byte. For example, {1, 2} gives 2, then 2 *
            // 31 + 1 = 63, then 63 * 31 + 2 = 1955.
            hash = hash * 31 + bytes[i];
        }
        return hash == 0 ? 1 : hash;
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final Object put(Object obj, Object obj2) {
        checkMutable();
        Charset charset = ByteUtil.UTF_8;
        // getClass throws a NullPointerException on a null key or value before anything is stored.
        obj.getClass();
        obj2.getClass();
        return super.put(obj, obj2);
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final void putAll(Map map) {
        checkMutable();
        // Every entry is checked before any is inserted, so a null anywhere leaves this map
        // unchanged.
        for (Object obj : map.keySet()) {
            Charset charset = ByteUtil.UTF_8;
            obj.getClass();
            map.get(obj).getClass();
        }
        super.putAll(map);
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final Object remove(Object obj) {
        checkMutable();
        return super.remove(obj);
    }

    /**
     * Leaves mutable at its default of false, so a map built this way is frozen until mutable is
     * set; mutableCopy sets it.
     */
    public FreezableMap(Map map) {
        super(map);
    }
}
