package unnamed;

import kotlin.coroutines.Continuation;

/** A suspending body re-entered by SuspendHandlerContinuation. */
public interface SuspendHandler {
    /** Runs, or resumes, the suspending body with continuation; returns its result or the suspended marker. */
    Object execute(Object argument, Continuation continuation);
}
