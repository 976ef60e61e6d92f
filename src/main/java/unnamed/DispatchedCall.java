/*
 * A thin wrapper: the context and each resumption go straight to the wrapped continuation, so
 * resuming this object resumes that one on the caller's thread.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation resumed through a dispatcher: the wrapped continuation and the thread context
 * elements (count or single element) of its context, installed while it runs on a thread.
 */
public class DispatchedCall implements Continuation<Object> {
    public final Continuation<Object> continuation;
    public final Object countOrElement;

    public DispatchedCall(Continuation<Object> continuation, Object countOrElement) {
        this.continuation = continuation;
        this.countOrElement = countOrElement;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        // The result object is passed on unchanged, whether it holds a value or a failure.
        continuation.resumeWith(result);
    }
}
