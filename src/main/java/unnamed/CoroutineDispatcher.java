/*
 * Base of coroutine dispatchers: a context element registered under the ContinuationInterceptor
 * key, whose subclasses supply dispatch. get and minusKey accept both the plain interceptor key
 * and an ElementKey whose base is this element's key, and the ElementKey's cast decides whether
 * this element matches. limitedParallelism checks the count and then wraps this dispatcher in a
 * BoundedDispatcher. toString names the concrete class and the string Marker.addressOf gives.
 */
package unnamed;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;

public abstract class CoroutineDispatcher extends AbstractContextElement implements CoroutineContext.Element {
    /**
     * Key based on ContinuationInterceptor.Key, so lookups match either that key or a sub-key built on it.
     */
    public static final ElementKey KEY = new ElementKey(ContinuationInterceptor.Key, new ActionDispatcher(4));

    public CoroutineDispatcher() {
        // Registering under ContinuationInterceptor.Key is what lets CoroutineStarts.intercept
        // find this dispatcher in a continuation's context.
        super(ContinuationInterceptor.Key);
    }

    /**
     * CoroutineStarts.intercept pairs a continuation with this dispatcher in a ResumeContinuation.
     */
    public abstract void dispatch(CoroutineContext context, Runnable runnable);

    public boolean isDispatchNeeded(CoroutineContext context) {
        // Every dispatcher except a BaseFlags instance asks to dispatch, whatever the context.
        return !(this instanceof BaseFlags);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        if (key instanceof ElementKey) {
            ElementKey keyObj = (ElementKey) key;
            // A key is accepted only if it is this element's key or has it as base. Its cast then
            // decides, and may return null.
            if (this.key != keyObj && keyObj.baseKey != this.key) {
                return null;
            } else {
                CoroutineContext.Element element = (CoroutineContext.Element) keyObj.cast.invoke(this);
                return element;
            }
        } else if (ContinuationInterceptor.Key == key) {
            // The plain interceptor key always matches, because every dispatcher registers under
            // it.
            return this;
        } else {
            return null;
        }
    }

    public CoroutineDispatcher limitedParallelism(int parallelism) {
        // Parallelism is checked before wrapping, so an invalid value never yields a
        // BoundedDispatcher.
        ProfileUtils.checkParallelism(parallelism);
        return new BoundedDispatcher(this, parallelism);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        if (key instanceof ElementKey) {
            ElementKey keyObj = (ElementKey) key;
            // Removal happens only when the sub-key's cast accepts this element. Otherwise the
            // context is returned unchanged.
            if ((this.key == keyObj || keyObj.baseKey == this.key) && (CoroutineContext.Element) keyObj.cast.invoke(this) != null) {
                // Removing the only element leaves the empty context.
                return EmptyCoroutineContext.INSTANCE;
            }
        } else if (ContinuationInterceptor.Key == key) {
            return EmptyCoroutineContext.INSTANCE;
        }

        // Any other key, or a matching sub-key whose cast gives null, leaves this element in
        // place.
        return this;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + '@' + Marker.addressOf(this);
    }
}
