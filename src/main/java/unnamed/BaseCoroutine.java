/*
 * Receives a coroutine's final outcome through resumeWith and stores it: a success goes in result
 * and a failure in failure, with completed set either way. Failures go to handleJobFailure first,
 * and only one it did not deal with is rethrown on the thread that resumed.
 */
package unnamed;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * The completion of a coroutine: it runs in context, is resumed once with the coroutine's result,
 * and hands a failure to handleJobFailure (which returns whether it dealt with it; if not, the
 * failure is rethrown on the resuming thread).
 */
public abstract class BaseCoroutine implements Continuation<Object> {
    public final CoroutineContext context;
    /** Whether the coroutine waits to be started (false: it is active from the start). */
    public final boolean startLazily;
    public volatile boolean completed;
    public volatile Object result;
    public volatile Throwable failure;

    public BaseCoroutine(JobContext parentContext, boolean startLazily) {
        this.context = parentContext;
        this.startLazily = startLazily;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    /** Deals with a failure the coroutine ended with; returns false when it was not dealt with. */
    public boolean handleJobFailure(Throwable failure) {
        return false;
    }

    @Override
    public void resumeWith(Object outcome) {
        // A Kotlin Result is either the value itself or a Result.Failure wrapper; only the wrapper
        // carries an exception.
        Throwable thrown = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
        // completed is set before any rethrow, so it is true even when resumeWith ends by
        // throwing.
        completed = true;
        if (thrown == null) {
            result = outcome;
            return;
        }
        failure = thrown;
        if (!handleJobFailure(thrown)) {
            // Unchecked throwables keep their type; a checked one is wrapped in RuntimeException.
            if (thrown instanceof RuntimeException) {
                throw (RuntimeException) thrown;
            }
            if (thrown instanceof Error) {
                throw (Error) thrown;
            }
            throw new RuntimeException(thrown);
        }
    }
}
