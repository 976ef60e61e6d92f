/*
 * Runs an action and then checks it against a deadline measured from a start time given in
 * System.nanoTime units. If the limit was reached, it throws a StorageException with reason
 * "policy_timeout" after the action has already finished.
 */
package unnamed;

import kotlin.Unit;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

public final class DeadlineCall implements AssetTask {
    public final Function0 action;
    public final long startNanos;
    public final long timeoutMs;

    public DeadlineCall(Function0 function0, long j, long j2) {
        this.action = function0;
        this.startNanos = j;
        this.timeoutMs = j2;
    }

    @Override
    public final Object invoke() {
        this.action.invoke();
        // Integer division turns nanoseconds into whole milliseconds: 2,500,000 ns elapsed counts
        // as 2 ms, which passes a 3 ms limit.
        if ((System.nanoTime() - this.startNanos) / 1000000 < this.timeoutMs) {
            return Unit.INSTANCE;
        }
        AssetException cause = new AssetException("io_error", "Source IO resource deadline exceeded", false);
        StorageException storageException = new StorageException(cause, Collections.singletonMap("reason", "policy_timeout"));
        throw sneakyThrow(storageException);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the exception is thrown as is, whatever its type,
        // without being declared.
        throw (T) thrown;
    }
}
