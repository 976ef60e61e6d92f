/*
 * invoke ignores its three arguments and the waiter field. It clears the mutex's owner slot
 * through the shared field updater, then calls unlock with a null owner, in that order.
 */
package unnamed;

import kotlin.jvm.functions.Function3;

/**
 * Runs when a lock handed to a waiting collector cannot be delivered (the waiter was cancelled):
 * the lock is recorded as the waiter's, then given back so the next waiter can take it.
 */
public final class OwnerCallback implements Function3 {
    public final ScopeOwner mutex;
    public final DelegatingCollector waiter;

    public OwnerCallback(ScopeOwner mutex, DelegatingCollector waiter) {
        this.mutex = mutex;
        this.waiter = waiter;
    }

    @Override
    public final Object invoke(Object cause, Object value, Object context) {
        ScopeOwner.stateUpdater.set(mutex, null);
        mutex.unlock(null);
        return kotlin.Unit.INSTANCE;
    }
}
