/*
 * Helpers that start suspend blocks. createCoroutine builds an unstarted coroutine, intercept
 * routes a continuation through the interceptor in its context, and runCoroutine invokes a block
 * on the caller's thread. runCoroutine reads the coroutine's JOB_STATE only after complete has
 * stored the result, and it rethrows a stored failure through sneaky.
 */
package unnamed;

/**
 * Starting suspend blocks as coroutines: creating the coroutine of a block, intercepting a
 * continuation with its context's dispatcher, and running a block undispatched inside a caller.
 */
public final class CoroutineStarts {
    private CoroutineStarts() {
    }

    /**
     * The coroutine of a suspend block with a receiver, not started yet: resuming it with Unit
     * runs the block, whose end resumes completion.
     */
    public static kotlin.coroutines.Continuation createCoroutine(kotlin.coroutines.Continuation completion, Object receiver,
            kotlin.jvm.functions.Function2 block) {
        // Unintercepted: the body runs on whatever thread resumes the coroutine. Pass the
        // coroutine through intercept to have its dispatcher run it.
        return kotlin.coroutines.intrinsics.IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    /**
     * The continuation as its context's dispatcher resumes it: through a ResumeContinuation for a
     * CoroutineDispatcher, through a plain ContinuationInterceptor's own wrapper, else itself.
     */
    public static kotlin.coroutines.Continuation intercept(kotlin.coroutines.Continuation continuation) {
        Object interceptor = continuation.getContext().get(kotlin.coroutines.ContinuationInterceptor.Key);
        if (interceptor instanceof CoroutineDispatcher) {
            // A dispatcher gets a ResumeContinuation that pairs it with the continuation.
            return new ResumeContinuation((CoroutineDispatcher) interceptor, continuation);
        }
        if (interceptor instanceof kotlin.coroutines.ContinuationInterceptor) {
            return ((kotlin.coroutines.ContinuationInterceptor) interceptor).interceptContinuation(continuation);
        }
        // With no interceptor in the context, the continuation is used as is.
        return continuation;
    }

    /**
     * Runs a suspend block on this thread with the coroutine as its completion. When the block
     * suspends, the suspended marker is returned and the coroutine later hands the value to its
     * caller. When it finishes at once, the coroutine is completed here and the value returned (or
     * the failure thrown) without resuming the caller.
     */
    public static Object runCoroutine(ScopeCoroutine coroutine, Object receiver, kotlin.jvm.functions.Function2 block) {
        Object result;
        try {
            result = block.invoke(receiver, coroutine);
        } catch (Throwable e) {
            // An exception the block throws synchronously becomes a Failure, so it goes through
            // complete like any other result.
            result = new Failure(e);
        }
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // The value returned is read back from JOB_STATE after complete, not taken from result
        // directly.
        coroutine.complete(result);
        Object state = ServiceUtils.unwrapResult(AbstractCoroutine.JOB_STATE.get(coroutine));
        if (state instanceof Failure) {
            // Rethrows the original Throwable unchecked, so for example an IOException escapes
            // although this method declares none.
            throw CoroutineStarts.<RuntimeException>sneaky(((Failure) state).cause);
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable throwable) throws T {
        // The cast is erased, so any Throwable passes through and is thrown as itself.
        throw (T) throwable;
    }
}
