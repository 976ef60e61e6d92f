/*
 * Implements a coroutine context element that also serves as a one-entry context. getKey returns
 * the key fixed at construction, and fold applies the operation once, to this element. get and
 * minusKey pass this element and the key to MediaUtil.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public abstract class AbstractContextElement implements CoroutineContext.Element {
    public final CoroutineContext.Key key;

    public AbstractContextElement(CoroutineContext.Key contextKey) {
        this.key = contextKey;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        // A null context throws NullPointerException here, before any folding.
        context.getClass();
        // Adding the empty context returns this element itself; any other context is folded with
        // this element as the starting accumulator.
        return context == EmptyCoroutineContext.INSTANCE ? this : (CoroutineContext) context.fold(this, new BinaryDispatchFunction(7));
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return MediaUtil.filterByKey(this, key);
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext.Key getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return MediaUtil.minusKey(this, key);
    }
}
