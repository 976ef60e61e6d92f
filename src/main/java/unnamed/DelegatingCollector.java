/*
 * Passes context, resumption, emission and release straight to its CoroutineBase delegate,
 * standing in for it under a ScopeOwner.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

public final class DelegatingCollector implements SampleSink, ContinuationHandle {
    public final ScopeOwner context;
    public final CoroutineBase delegate;

    public DelegatingCollector(ScopeOwner scopeOwner, CoroutineBase delegate) {
        this.context = scopeOwner;
        this.delegate = delegate;
    }

    @Override
    public final CoroutineContext getContext() {
        return delegate.context;
    }

    @Override
    public final void resumeWith(Object obj) {
        delegate.resumeWith(obj);
    }

    @Override
    public final void emitEvent(ConcurrentSegment segment2, int i) {
        delegate.emitEvent(segment2, i);
    }

    @Override
    public final void release(Object obj) {
        delegate.release(obj);
    }

    @Override
    public final ChannelState createSession(Object obj, Function3 function3) {
        // The delegate receives an OwnerCallback bound to the owner and this collector; obj must
        // be a Unit or null, or the cast throws.
        ChannelState l = delegate.createSession((kotlin.Unit) obj, new OwnerCallback(context, this));
        // A non-null session clears the owner's state slot through its atomic updater; a null
        // result leaves that slot untouched.
        if (l != null) {
            ScopeOwner.stateUpdater.set(context, null);
        }
        return l;
    }
}
