/*
 * A LinkedHashMap with a freeze switch: put, putAll, remove and clear each call makeMutable first,
 * so once freeze has run these four throw while reads keep working. Code that needs to change a
 * frozen map calls copy() and changes the copy. EMPTY is one shared frozen instance, so a put on
 * it throws instead of altering what every holder sees.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map of a map field of a message: a LinkedHashMap that is mutable until frozen. A frozen map
 * is copied (copy()) before it is changed; changing it in place fails.
 */
public final class MutableMapBuilder extends LinkedHashMap {
    /**
     * Frozen by the static block right after construction, so any put, putAll, remove or clear on
     * it throws from then on.
     */
    public static final MutableMapBuilder EMPTY = new MutableMapBuilder();

    static {
        EMPTY.freeze();
    }

    /**
     * Public and non-final, so code elsewhere can flip it too; the guarded methods re-read it on
     * every call.
     */
    public boolean mutable;

    public MutableMapBuilder() {
        this.mutable = true;
    }

    public MutableMapBuilder(Map map) {
        super(map);
        this.mutable = true;
    }

    /** A mutable copy with the same entries. */
    public MutableMapBuilder copy() {
        // An empty map is copied with the no-argument constructor, skipping the entry copy; either
        // way the result starts mutable, even when this map is frozen.
        return isEmpty() ? new MutableMapBuilder() : new MutableMapBuilder(this);
    }

    /** Checks that this map may be changed; a frozen map throws UnsupportedOperationException. */
    public void makeMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    /** Freezes the map: later changes in place fail. */
    public void freeze() {
        this.mutable = false;
    }

    @Override
    public Object put(Object key, Object value) {
        makeMutable();
        return super.put(key, value);
    }

    @Override
    public void putAll(Map map) {
        makeMutable();
        super.putAll(map);
    }

    @Override
    public Object remove(Object key) {
        makeMutable();
        return super.remove(key);
    }

    @Override
    public void clear() {
        makeMutable();
        super.clear();
    }
}
