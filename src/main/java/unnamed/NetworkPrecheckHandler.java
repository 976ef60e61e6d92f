package unnamed;

import kotlin.coroutines.Continuation;

/** The suspending network precheck that FlowContinuation resumes. */
public interface NetworkPrecheckHandler {
    /** Runs, or resumes, the suspending body with continuation; returns its result or the suspended marker. */
    Object handle(Object argument, Continuation continuation);
}
