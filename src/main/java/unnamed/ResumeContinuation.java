/*
 * Wraps a continuation so that every resume first goes through a dispatcher check. resumeWith asks
 * isDispatchNeeded for the continuation's own context. It then either posts a Runnable to the
 * dispatcher or resumes the wrapped continuation inline. getContext always reports the wrapped
 * continuation's context.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation intercepted by a dispatcher: resuming it hands the resumption to the dispatcher
 * when the dispatcher asks for it, else resumes the wrapped continuation on this thread.
 * reusableState is the slot a reusable cancellable continuation is parked in between
 * suspensions: null, the parked CoroutineBase, the claimed marker, or a Throwable; stateUpdater
 * reads and swaps it atomically.
 */
public final class ResumeContinuation implements Continuation {
    /**
     * The updater is bound to the volatile reusableState field by name, so renaming that field or
     * dropping volatile makes class initialization fail.
     */
    public static final AtomicReferenceFieldUpdater stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(ResumeContinuation.class, Object.class, "reusableState");

    public final CoroutineDispatcher dispatcher;
    public final Continuation continuation;
    public volatile Object reusableState;

    public ResumeContinuation(CoroutineDispatcher dispatcher, Continuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(final Object result) {
        // The context is read once, and that same context is used for both the check and the
        // dispatch.
        CoroutineContext context = continuation.getContext();
        if (dispatcher.isDispatchNeeded(context)) {
            // The posted Runnable captures result, so the later resumption on the dispatcher's
            // thread gets exactly this value.
            dispatcher.dispatch(context, new Runnable() {
                @Override
                public void run() {
                    continuation.resumeWith(result);
                }
            });
        } else {
            continuation.resumeWith(result);
        }
    }

    @Override
    public String toString() {
        return "ResumeContinuation[" + dispatcher + ", " + continuation + ']';
    }
}
