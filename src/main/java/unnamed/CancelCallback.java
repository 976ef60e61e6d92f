/*
 * Wraps a progress check so it can run as a Function0. Only progress is used; clock, startNanos
 * and kind are stored but not read here.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * A cancellation check run between verification steps: each invoke runs the wrapped progress
 * check (which throws when the job was cancelled). It keeps the clock and start time it was
 * made with.
 */
public final class CancelCallback implements Function0 {
    public final Object progress;
    public final Object clock;
    public final long startNanos;
    public final int kind;

    public CancelCallback(Object progress, Object clock, long startNanos, int kind) {
        this.progress = progress;
        this.clock = clock;
        this.startNanos = startNanos;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // A progress object that is not a Function0 is skipped, which makes the call a no-op that
        // still returns Unit.
        if (progress instanceof Function0) {
            ((Function0) progress).invoke();
        }
        return kotlin.Unit.INSTANCE;
    }
}
