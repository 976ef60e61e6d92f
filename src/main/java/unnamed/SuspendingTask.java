package unnamed;

import kotlin.coroutines.Continuation;

/** A suspending task that ResumableContinuation resumes. */
public interface SuspendingTask {
    /** Runs, or resumes, the suspending body with continuation; returns its result or the suspended marker. */
    Object run(Object argument, Continuation continuation);
}
