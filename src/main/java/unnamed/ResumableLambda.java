package unnamed;

import kotlin.coroutines.Continuation;

/** A suspending lambda body that ResumableLambdaState resumes. */
public interface ResumableLambda {
    /** Runs, or resumes, the suspending body with continuation; returns its result or the suspended marker. */
    Object execute(Object argument, Continuation continuation);
}
