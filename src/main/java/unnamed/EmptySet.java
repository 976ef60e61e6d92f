/*
 * Gives fixed empty answers: size 0, contains false and an empty iterator. AbstractSet then makes
 * it equal to any other empty set.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/** The one empty, unmodifiable set (Kotlin's EmptySet). */
public final class EmptySet extends AbstractSet implements Serializable {
    public static final EmptySet INSTANCE = new EmptySet();

    private EmptySet() {
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean contains(Object value) {
        return false;
    }

    @Override
    public String toString() {
        return "[]";
    }

    /**
     * Deserializing returns INSTANCE rather than a new copy, so identity checks keep working.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
