/*
 * Resumes its caller with thread-context elements put back. updateContext records the context and
 * old state, and afterResume restores them once before handing the state to the superclass.
 * Without an earlier updateContext, afterResume only delegates.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine run undispatched inside the caller's suspend call with other context elements than
 * the caller's (UndispatchedCoroutine). Thread-context elements it installed are restored before
 * the value goes back to the caller: updateContext keeps which context and old state to restore.
 */
public final class ContextAwareElement extends ScopeCoroutine {
    private CoroutineContext savedContext;
    private Object savedOldValue;

    public ContextAwareElement(CoroutineContext context, Continuation uCont) {
        super(context, uCont);
    }

    /** Keeps the context and the thread state to restore when this coroutine resumes its caller. */
    public void updateContext(CoroutineContext context, Object oldValue) {
        this.savedContext = context;
        this.savedOldValue = oldValue;
    }

    @Override
    protected void afterResume(Object state) {
        CoroutineContext restoreContext = this.savedContext;
        // The pair is cleared after restoring, so if afterResume runs again the same saved state
        // is not restored a second time.
        if (restoreContext != null) {
            Marker.restoreThreadContext(restoreContext, this.savedOldValue);
            this.savedContext = null;
            this.savedOldValue = null;
        }
        // Runs after the restore, so the caller resumes under its own thread context.
        super.afterResume(state);
    }

    @Override
    protected String nameString() {
        return "UndispatchedCoroutine";
    }
}
