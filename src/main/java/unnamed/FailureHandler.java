package unnamed;

/**
 * Handles a failure once, with no retry by the caller. It tries to resume with a fresh session,
 * then cancels the handlers and tries once more.
 */
public final class FailureHandler extends AbstractResultTask {
    public final Job owner;
    public final CompletionState request;
    public final Session session;
    public final Object token;

    public FailureHandler(Job job, CompletionState completionState, Session session, Object token) {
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
        Session session = this.session;
        Session takeSession = Job.takeSession(session);
        Job job = this.owner;
        CompletionState completionState = this.request;
        Object token = this.token;
        if (takeSession == null || !job.tryResume(completionState, takeSession, token)) {
            // Closing the handlers first means the second resume attempt runs with them already
            // cancelled. If it also fails, the job completes with the resolved result.
            completionState.handlers.close(new CancelReason(2), 2);
            Session retrySession = Job.takeSession(session);
            if (retrySession == null || !job.tryResume(completionState, retrySession, token)) {
                job.completeWith(job.resolve(completionState, token));
                return;
            }
        }
    }
}
