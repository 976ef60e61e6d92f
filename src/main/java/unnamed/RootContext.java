/*
 * Settles the decision race from the block's side. afterResume either claims the fast path for the
 * caller or, if the caller already suspended, dispatches the result back to it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine dispatched to another dispatcher than the caller's (withContext, DispatchedCoroutine).
 * decision (through STATE) settles a race between the caller and the block: 0 undecided, 1 the
 * caller suspended (the block's value is then dispatched to the caller), 2 the block finished first
 * (the caller takes the value synchronously).
 */
public final class RootContext extends ScopeCoroutine {
    public static final AtomicIntegerFieldUpdater STATE =
            AtomicIntegerFieldUpdater.newUpdater(RootContext.class, "decision");

    public volatile int decision;

    public RootContext(CoroutineContext context, Continuation uCont) {
        super(context, uCont);
    }

    @Override
    protected void afterResume(Object state) {
        // Loops because the compareAndSet from 0 can fail when the caller moves decision to 1 at
        // the same moment; the retry then sees 1.
        while (true) {
            int d = STATE.get(this);
            if (d == 1) {
                break;
            }
            if (d != 0) {
                // Any value other than 0 or 1 means the result was already taken, so a second
                // resume is an error.
                throw new IllegalStateException("Already resumed");
            }
            if (STATE.compareAndSet(this, 0, 2)) {
                // Moving 0 to 2 means the caller has not suspended and will read the result
                // itself, so nothing is dispatched.
                return;
            }
        }
        // The caller is suspended, so the result goes through its intercepted continuation.
        ProfileCodec.resumeDispatched(CoroutineStarts.intercept(uCont), toResult(state));
    }

    @Override
    protected String nameString() {
        return "DispatchedCoroutine";
    }
}
