package unnamed;

import kotlin.coroutines.Continuation;

public final class AwaitContinuation extends CoroutineBase {
    public final AbstractCoroutine job;

    public AwaitContinuation(Continuation continuation, AbstractCoroutine job) {
        super(1, continuation);
        this.job = job;
    }

    /**
     * Cause for the awaited target. It is the exception held in its CompletionState, else a
     * Failure's cause, else whatever job.getCancellationException() returns.
     */
    @Override
    public final Throwable getContinuationCancellationCause(AbstractCoroutine job) {
        AbstractCoroutine target = this.job;
        target.getClass();
        Object o = AbstractCoroutine.JOB_STATE.get(target);
        if (o instanceof CompletionState) {
            Throwable e = ((CompletionState) o).getException();
            if (e != null) {
                return e;
            }
        }
        if (o instanceof Failure) {
            return ((Failure) o).cause;
        }
        return job.getCancellationException();
    }

    @Override
    public final String nameString() {
        return "AwaitContinuation";
    }
}
