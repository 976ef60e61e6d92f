/*
 * Keeps an awaited task's outcome in two atomics that any thread can read. isDone reports only the
 * success flag, so a failed task still reads as not done.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Records that an awaited task has completed; done stays false until then. A failure is kept in
 * errorRef instead (TypedHolder kind 21 sets one or the other).
 */
public final class CompletionTracker {
    public final AtomicBoolean done = new AtomicBoolean(false);
    public final AtomicReference errorRef = new AtomicReference();

    public boolean isDone() {
        return done.get();
    }
}
