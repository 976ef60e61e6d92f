package unnamed;

import kotlin.coroutines.Continuation;

/** A suspending operation that OperationContinuation resumes. */
public interface Operation {
    /** Runs, or resumes, the suspending body with continuation; returns its result or the suspended marker. */
    Object execute(Object argument, Continuation continuation);
}
