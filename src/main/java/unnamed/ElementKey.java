/*
 * Defines a coroutine-context key for a sub-type of an element. The key remembers the top key it
 * is built on, and a cast function turns a base element into the sub-type.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

/**
 * A context key for a sub-type of the element stored under baseKey: cast turns an element found
 * under the base key into the sub-type, or null when it is not one.
 */
public final class ElementKey implements CoroutineContext.Key {
    /** The topmost key this one is built on. */
    public final CoroutineContext.Key baseKey;
    public final Function1 cast;

    public ElementKey(CoroutineContext.Key baseKey, Function1 cast) {
        this.cast = cast;
        // Flattening the chain means baseKey is never an ElementKey. For example, E2 built on E1,
        // which is built on K, gets K as its baseKey, so isSubKey(K) holds for both.
        this.baseKey = baseKey instanceof ElementKey ? ((ElementKey) baseKey).baseKey : baseKey;
    }

    /** Whether key is this key or the key this one is built on. */
    public boolean isSubKey(CoroutineContext.Key key) {
        return key == this || baseKey == key;
    }

    /** element as this key's sub-type, or null. */
    public CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        // Whatever cast returns is cast to Element, so a non-Element result throws
        // ClassCastException.
        return (CoroutineContext.Element) cast.invoke(element);
    }
}
