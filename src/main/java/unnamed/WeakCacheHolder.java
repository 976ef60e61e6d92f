/*
 * Declares a zero-valued flag constant set in a static initializer.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class WeakCacheHolder {

    public static final int FLAG_NONE;

    static {
        FLAG_NONE = 0;
        new WeakHashMap<>();
    }
}
