/*
 * Abstract suspending read plus a static helper that forwards to it, so callers start or resume
 * the read through one entry point with the given continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/** Reads a file in a suspending call that ReadFileContinuation resumes. */
public abstract class ReadFileWorker {
    /** Reads, or goes on reading, with continuation; returns what was read or the suspended marker. */
    public abstract Object read(Continuation continuation);

    public static Object read(ReadFileWorker worker, Continuation continuation) {
        return worker.read(continuation);
    }
}
