/*
 * An immutable map stored as one flat array of keys and values. buildTable makes an int table of
 * key positions, and compacts the array when keys repeat, before a map is built over it. get
 * probes that table from the smeared hash of the key, or compares directly when there is only one
 * entry. The entry and key sets are copied out on demand, while values reads the array live.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * An immutable map over an array of keys and values interleaved (key at 2i, value at 2i+1), with
 * an open-addressing hash table of key positions; a map of one entry has no table.
 */
public final class EntryTable extends ImmutableMap {
    /**
     * EMPTY has no table and size 0, so get falls to the not-int[] case and returns null.
     */
    public static final EntryTable EMPTY = new EntryTable(null, new Object[0], 0);

    /**
     * This is null for a one-entry map, and otherwise the int[] of key positions that buildTable
     * returns.
     */
    public final transient Object hashTable;
    public final transient Object[] alternatingKeysAndValues;
    public final transient int size;

    public EntryTable(Object hashTable, Object[] alternatingKeysAndValues, int size) {
        this.hashTable = hashTable;
        this.alternatingKeysAndValues = alternatingKeysAndValues;
        this.size = size;
    }

    /**
     * Builds the hash table for the first n entries. When a key repeats, the later value replaces
     * the earlier one and the entries are compacted; the result is then an Object[] of the table,
     * the new entry count and the DuplicateKeyInfo of the last repeat. Otherwise it is the table.
     */
    public static Object buildTable(Object[] alternatingKeysAndValues, int n, int tableSize, int keyOffset) {
        // One entry needs no table, only its null checks. The key and value sit at keyOffset and
        // keyOffset ^ 1.
        if (n == 1) {
            Objects.requireNonNull(alternatingKeysAndValues[keyOffset]);
            Objects.requireNonNull(alternatingKeysAndValues[keyOffset ^ 1]);
            return null;
        }
        // tableSize must be a power of two for the mask. It must also exceed the number of
        // distinct keys so that probing always finds a free slot.
        int mask = tableSize - 1;
        int[] table = new int[tableSize];
        // A slot of -1 is free, because real positions are never negative.
        Arrays.fill(table, -1);
        DuplicateKeyInfo duplicateKey = null;
        int outI = 0;
        entries:
        for (int i = 0; i < n; i++) {
            // outI counts the entries kept so far, and outK and outV are where the current entry
            // lands after compaction.
            int outK = 2 * outI + keyOffset;
            int outV = 2 * outI + (keyOffset ^ 1);
            // A null key or value throws NullPointerException.
            Object key = Objects.requireNonNull(alternatingKeysAndValues[2 * i + keyOffset]);
            Object value = Objects.requireNonNull(alternatingKeysAndValues[2 * i + (keyOffset ^ 1)]);
            for (int h = EmptyImmutableList.smear(key.hashCode()); ; h++) {
                h &= mask;
                int previousKeyIndex = table[h];
                if (previousKeyIndex == -1) {
                    table[h] = outK;
                    // Copying is needed only once a duplicate has opened a gap. Without
                    // duplicates, outI equals i and the entry is already in place.
                    if (outI < i) {
                        alternatingKeysAndValues[outK] = key;
                        alternatingKeysAndValues[outV] = value;
                    }
                    outI++;
                    break;
                } else if (key.equals(alternatingKeysAndValues[previousKeyIndex])) {
                    // A repeated key keeps its first position, but takes the newer value. For
                    // example, with keys a, b, a and values 1, 2, 3, entry 0 becomes a=3, two
                    // entries are kept, and the duplicate record holds a, 3 and the old value 1.
                    duplicateKey = new DuplicateKeyInfo(key, value, alternatingKeysAndValues[previousKeyIndex ^ 1]);
                    alternatingKeysAndValues[previousKeyIndex ^ 1] = value;
                    continue entries;
                }
            }
        }
        // The Object[] form appears only when some key repeated, and tells the caller the new
        // count to use.
        return outI == n ? table : new Object[] {table, outI, duplicateKey};
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object get(Object key) {
        if (key == null) {
            return null;
        }
        if (size == 1) {
            // A one-entry map has no table, so the single key at index 0 is compared directly.
            return alternatingKeysAndValues[0].equals(key) ? alternatingKeysAndValues[1] : null;
        }
        // Only the empty map reaches this point with no int[] table.
        if (!(hashTable instanceof int[])) {
            return null;
        }
        int[] table = (int[]) hashTable;
        int mask = table.length - 1;
        // Probing follows buildTable's order from the same smeared hash, and stops at a free slot,
        // meaning the key is absent.
        for (int h = EmptyImmutableList.smear(key.hashCode()); ; h++) {
            h &= mask;
            int keyIndex = table[h];
            if (keyIndex == -1) {
                return null;
            }
            if (key.equals(alternatingKeysAndValues[keyIndex])) {
                // The value sits beside its key, at the key position with its low bit flipped.
                return alternatingKeysAndValues[keyIndex ^ 1];
            }
        }
    }

    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public FixedSet createEntrySet() {
        // Entries are copied in array order, so the set iterates in that order.
        ArrayList entries = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            entries.add(new AbstractMap.SimpleImmutableEntry(alternatingKeysAndValues[2 * i], alternatingKeysAndValues[2 * i + 1]));
        }
        return FixedSet.copyOf(entries);
    }

    @Override
    public FixedSet createKeySet() {
        ArrayList keys = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            keys.add(alternatingKeysAndValues[2 * i]);
        }
        return FixedSet.copyOf(keys);
    }

    @Override
    public ImmutableCollection createValues() {
        // This view reads the array live instead of copying it.
        return new Values(this);
    }

    /** The values in entry order; duplicates are kept. */
    static final class Values extends ImmutableCollection {
        final EntryTable map;

        Values(EntryTable map) {
            this.map = map;
        }

        @Override
        public int size() {
            return map.size;
        }

        @Override
        public UnmodifiableIterator iterator() {
            return new UnmodifiableIterator() {
                int index;

                @Override
                public boolean hasNext() {
                    return index < map.size;
                }

                @Override
                public Object next() {
                    if (index >= map.size) {
                        throw new java.util.NoSuchElementException();
                    }
                    // The index moves past this entry, and 2 * index + 1 is the value slot of the
                    // entry just read.
                    return map.alternatingKeysAndValues[2 * index++ + 1];
                }
            };
        }
    }
}
