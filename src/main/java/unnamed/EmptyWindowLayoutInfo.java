/*
 * Holds Kotlin's shared read-only empty list under two names. The private constructor prevents
 * instances of the holder.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The shared empty list: no display features in a window layout, and the empty result of any other
 * list (both names are the same immutable instance).
 */
public final class EmptyWindowLayoutInfo {
    public static final List INSTANCE = CollectionsKt.emptyList();
    public static final List EMPTY = INSTANCE;

    private EmptyWindowLayoutInfo() {
    }
}
