/*
 * Immutable hash set base built from arrays: chooseTableSize picks a power-of-two table, ofArray
 * removes duplicates through that open-addressed table and returns an empty, single-element or
 * table-backed set, and copyOf reuses an existing instance when it can. The list view is built
 * lazily once and then cached. Equality skips the element walk when both sets give their hash
 * codes cheaply and those differ.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

public abstract class FixedSet<E> extends ImmutableCollection<E> implements Set<E> {
    public static final int DEFAULT_FLAGS;
    public transient SourceSettings cachedAsList;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Returns the smallest power of two whose 0.7 load still holds size, at least 2; for example 5
     * gives 8 (5.6 ≥ 5), while 6 gives 16. Sizes from 751619276 get the 2^30 cap, and the check
     * receives false from 2^30 up.
     */
    public static int chooseTableSize(int size) {
        int max = Math.max(size, 2);
        boolean z = true;
        if (max < 751619276) {
            int highestOneBit = Integer.highestOneBit(max - 1) << 1;
            while (((double) highestOneBit) * 0.7d < ((double) max)) {
                highestOneBit <<= 1;
            }
            return highestOneBit;
        }
        if (max >= 1073741824) {
            z = false;
        }
        MediaExportSupport.checkArgumentObject("collection too large", z);
        return 1073741824;
    }

    /**
     * Compacts the unique elements to the front of elements in first-seen order and nulls the
     * rest, so the caller's array is changed. For example A,B,A,A: the table has 8 slots and two
     * elements are unique; chooseTableSize(2)=4 is not below 4, so the 8-slot table stays, and
     * because 2 < 3 the array is cut to length 2.
     */
    public static FixedSet ofArray(int count, Object... elements) {
        if (count == 0) {
            return EmptyImmutableList.EMPTY;
        }
        if (count == 1) {
            Object first = elements[0];
            Objects.requireNonNull(first);
            return new WrappedSet(first);
        }
        int tableSize = chooseTableSize(count);
        Object[] table = new Object[tableSize];
        int mask = tableSize - 1;
        int hashSum = 0;
        int unique = 0;
        for (int index = 0; index < count; index++) {
            Object element = elements[index];
            // A null element is reported with its index, and the method returns null instead of a
            // set.
            if (element == null) {
                ErrorReporter.report(HashUtils.messageAtIndex("at index ", index));
                return null;
            }
            int hashCode = element.hashCode();
            int probe = EmptyImmutableList.smear(hashCode);
            while (true) {
                int slot = probe & mask;
                Object existing = table[slot];
                if (existing == null) {
                    elements[unique] = element;
                    table[slot] = element;
                    hashSum += hashCode;
                    unique++;
                    break;
                } else if (existing.equals(element)) {
                    break;
                } else {
                    // Linear probing: try the next slot, wrapped by mask.
                    probe++;
                }
            }
        }
        Arrays.fill(elements, unique, count, (Object) null);
        if (unique == 1) {
            Object only = elements[0];
            Objects.requireNonNull(only);
            return new WrappedSet(only);
        } else if (chooseTableSize(unique) < tableSize / 2) {
            // Many duplicates: rebuild with a smaller table.
            return ofArray(unique, elements);
        } else {
            int length = elements.length;
            return new EmptyImmutableList(hashSum, mask, unique, unique < (length >> 1) + (length >> 2) ? Arrays.copyOf(elements, unique) : elements, table);
        }
    }

    public static FixedSet copyOf(Collection collection) {
        if ((!(collection instanceof FixedSet) || (collection instanceof SortedSet)) || ((FixedSet) collection).isPartialView()) {
            Object[] array = collection.toArray();
            return ofArray(array.length, array);
        }
        return (FixedSet) collection;
    }

    @Override
    public SourceSettings asList() {
        SourceSettings sourceSettings = this.cachedAsList;
        if (sourceSettings != null) {
            return sourceSettings;
        }
        SourceSettings createAsList = createAsList();
        this.cachedAsList = createAsList;
        return createAsList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only hash-based instances report fast hash codes, so any other set falls through to the
        // full comparison.
        if ((obj instanceof FixedSet) && isHashCodeFast() && ((FixedSet) obj).isHashCodeFast() && hashCode() != obj.hashCode()) {
            return false;
        }
        return AtomicHelper.setEquals(obj, this);
    }

    @Override
    public int hashCode() {
        return AtomicHelper.setHash(this);
    }

    public SourceSettings createAsList() {
        Object[] array = toArray(ImmutableCollection.EMPTY_ARRAY);
        SettingsHolder settingsHolder = SourceSettings.EMPTY_HOLDER;
        return SourceSettings.fromArray(array.length, array);
    }

    public boolean isHashCodeFast() {
        return this instanceof EmptyImmutableList;
    }
}
