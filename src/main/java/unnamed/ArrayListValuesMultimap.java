/*
 * Multimap that keeps each key's values in a new ArrayList with initial capacity three, over a
 * backing map obtained from ProxyMap.withExpectedSize(12).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class ArrayListValuesMultimap extends AbstractMapMultimap {
    public final transient int expectedValuesPerKey;

    public ArrayListValuesMultimap() {
        super(ProxyMap.withExpectedSize(12));
        MediaUtils2.checkNonNegative("expectedValuesPerKey", 3);
        this.expectedValuesPerKey = 3;
    }

    @Override
    public final Collection createCollection() {
        return new ArrayList(this.expectedValuesPerKey);
    }
}
