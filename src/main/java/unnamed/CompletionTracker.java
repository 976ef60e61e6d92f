package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records that an awaited task has completed; done stays false until then.
 */
public final class CompletionTracker {
    public final AtomicBoolean done = new AtomicBoolean(false);

    public boolean isDone() {
        return done.get();
    }
}
