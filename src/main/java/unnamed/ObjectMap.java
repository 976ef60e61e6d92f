/*
 * putNullKey calls put with a null key and returns the value previously stored there, or null.
 */
package unnamed;

import java.util.HashMap;

/** A hash map that also takes the null key; putNullKey stores the value under it. */
public class ObjectMap extends HashMap {
    public Object putNullKey(Object value) {
        return put(null, value);
    }
}
