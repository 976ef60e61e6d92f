/*
 * Runs one of three actions on a shared Session, chosen by kind: 0 raises its reference count and
 * schedules cleanup, 1 disposes its Disposable when one is set and empties its pending collection,
 * and any other kind closes its Manager or, while work is still pending, only sets closeRequested.
 */
package unnamed;

public final class CleanupTask implements ThrowingRunnable {
    public final int kind;
    public final Session owner;

    public CleanupTask(Session session, int type) {
        kind = type;
        owner = session;
    }

    @Override
    public final void run() throws TaskException {
        int kind = this.kind;
        Session owner = this.owner;
        switch (kind) {
            case 0:
                owner.refCount++;
                owner.scheduleCleanup();
                return;
            case 1:
                {
                    Disposable disposable = owner.disposable;
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    // The pending collection is cleared even when no disposable is set.
                    owner.pending.clear();
                    return;
                }
            default:
                // Close now if nothing is pending, otherwise close once the pending work drains
                if (owner.pending.isEmpty()) {
                    Manager manager = owner.manager;
                    manager.getClass();
                    manager.close();
                    TraceRegistry.logEvent();
                } else {
                    owner.closeRequested = true;
                }
                return;
        }
    }
}
