package unnamed;

import kotlin.coroutines.Continuation;

/** A suspending step chained after another; ChainedOperationContinuation resumes it. */
public interface ChainedOperation {
    /** Runs, or resumes, the suspending body with continuation; returns its result or the suspended marker. */
    Object execute(Object argument, Continuation continuation);
}
