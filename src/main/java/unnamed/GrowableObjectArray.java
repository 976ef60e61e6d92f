/*
 * Base class for appending objects into a backing array that grows as needed. Subclasses define
 * add. addNonNull and addAll reserve room through ensureCapacity before writing at index size.
 * ensureCapacity also copies the array when forceCopy is set, then clears the flag.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;

public abstract class GrowableObjectArray {
    /**
     * Only slots 0 to size-1 hold elements. The array may be longer.
     */
    public Object[] contents;

    public int size;

    /**
     * When true, the next ensureCapacity copies the array even if it need not grow, and then
     * resets this to false.
     */
    public boolean forceCopy;

    public GrowableObjectArray(int initialCapacity) {
        MediaUtils2.checkNonNegative("initialCapacity", initialCapacity);
        this.contents = new Object[initialCapacity];
        this.size = 0;
    }

    /**
     * Growth is old + old/2 + 1, or the next power of two at or above minCapacity if that is still
     * short. For example, old 4 and min 5 give 7, and old 4 and min 20 give 32. A sum that
     * overflows int is clamped to Integer.MAX_VALUE.
     */
    public static int newCapacity(int oldCapacity, int minCapacity) {
        // A negative minCapacity means size + count overflowed int.
        if (minCapacity >= 0) {
            if (minCapacity <= oldCapacity) {
                return oldCapacity;
            }
            int expanded = oldCapacity + (oldCapacity >> 1) + 1;
            if (expanded < minCapacity) {
                expanded = Integer.highestOneBit(minCapacity - 1) << 1;
            }
            oldCapacity = expanded < 0 ? Integer.MAX_VALUE : expanded;
        } else {
            ArgumentErrorReporter.fail("cannot store more than MAX_VALUE elements");
            oldCapacity = 0;
        }
        return oldCapacity;
    }

    public final void addNonNull(Object element) {
        // Throws NullPointerException for a null element before capacity or size change.
        element.getClass();
        ensureCapacity(1);
        Object[] objArr = this.contents;
        int index = this.size;
        this.size = index + 1;
        objArr[index] = element;
    }

    public final void addAll(Iterable iterable) {
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            // Room for the whole collection is reserved once, before any element is added.
            ensureCapacity(collection.size());
            if (collection instanceof ImmutableCollection) {
                ImmutableCollection immutableCollection = (ImmutableCollection) collection;
                Object[] objArr = this.contents;
                int offset = this.size;
                // copyIntoArray writes from index offset and returns the new end index, which
                // becomes size.
                this.size = immutableCollection.copyIntoArray(offset, objArr);
                return;
            }
        }
        // Iterables that are not collections, and collections that are not ImmutableCollection, go
        // through the subclass add one element at a time.
        for (Object obj : iterable) {
            add(obj);
        }
    }

    public abstract GrowableObjectArray add(Object element);

    public final void ensureCapacity(int count) {
        Object[] objArr = this.contents;
        int newCapacity = newCapacity(objArr.length, this.size + count);
        if (newCapacity > objArr.length || this.forceCopy) {
            this.contents = Arrays.copyOf(this.contents, newCapacity);
            this.forceCopy = false;
        }
    }
}
