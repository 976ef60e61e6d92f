package unnamed;

import kotlin.coroutines.Continuation;

/** A suspending lambda body that ResumableLambdaState resumes. */
public interface v20 {
    /** Runs, or resumes, the suspending body with continuation; returns its result or the suspended marker. */
    Object b(Object argument, Continuation continuation);
}
