/*
 * A fixed one-element set: size is always 1 and iteration yields the stored type once. AbstractSet
 * derives contains, equals and hashCode from these, while add and removing the held type throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/**
 * An immutable set holding one track type.
 */
public final class SingleTrackType extends AbstractSet<Integer> {
    public final Integer type;

    public SingleTrackType(Integer type) {
        // Null is rejected up front, so contains and hashing never meet a null element.
        if (type == null) {
            throw new NullPointerException("type");
        }
        this.type = type;
    }

    @Override
    public Iterator<Integer> iterator() {
        return Collections.singleton(type).iterator();
    }

    @Override
    public int size() {
        return 1;
    }
}
