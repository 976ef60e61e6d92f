/*
 * Continuation decorator that swaps only the context. getContext reports the supplied context
 * while resumeWith forwards results unchanged to completion, so code running under it sees the new
 * context but still finishes into the original caller.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation that resumes the given one but reports another context, used to run a block in
 * a changed context without dispatching.
 */
public final class ScopedHandle implements Continuation {
    public final Continuation completion;
    public final CoroutineContext context;

    public ScopedHandle(Continuation completion, CoroutineContext context) {
        this.completion = completion;
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        completion.resumeWith(result);
    }
}
