/*
 * Handles a failure for a coroutine's completion state by trying to resume it with a session taken
 * from the shared child handle; isRetryable always returns false. If no session is taken or
 * tryResume refuses, it closes the state's handlers, tries once more, and otherwise completes the
 * job with its resolved state.
 */
package unnamed;

public final class FailureHandler extends AbstractResultTask {
    public final AbstractCoroutine owner;
    public final CompletionState request;
    public final ChildHandleNode session;
    public final Object token;

    public FailureHandler(AbstractCoroutine job, CompletionState completionState, ChildHandleNode session, Object token) {
        this.owner = job;
        this.request = completionState;
        this.session = session;
        this.token = token;
    }

    @Override
    public final boolean isRetryable() {
        return false;
    }

    @Override
    public final void onFailure(Throwable th) {
        ChildHandleNode session = this.session;
        ChildHandleNode takeSession = AbstractCoroutine.takeSession(session);
        AbstractCoroutine job = this.owner;
        CompletionState completionState = this.request;
        Object token = this.token;
        // The second attempt comes only after the handlers are closed with CancelReason(2), and
        // success on either attempt returns without calling complete.
        if (takeSession == null || !job.tryResume(completionState, takeSession, token)) {
            completionState.handlers.close(new CancelReason(2), 2);
            ChildHandleNode retrySession = AbstractCoroutine.takeSession(session);
            if (retrySession == null || !job.tryResume(completionState, retrySession, token)) {
                job.complete(job.resolve(completionState, token));
                return;
            }
        }
    }
}
