package unnamed;

import kotlin.coroutines.Continuation;

/** The owner of a suspending state machine that SuspendResumeState resumes. */
public interface CoroutineOwner {
    /** Runs, or resumes, the suspending body with continuation; returns its result or the suspended marker. */
    Object execute(Object argument, Continuation continuation);
}
