/*
 * Provides the atomic-helper operations by locking on the future state instead of using hardware
 * compare-and-set. Each cas method locks the state, compares the current field by reference and
 * writes the new value only on a match. The result tells the caller whether to retry. The waiter
 * setters are plain field writes with no lock.
 */
package unnamed;

public final class FieldUpdaterAtomicHelper extends AtomicHelper {

    @Override // unnamed.AtomicHelper
    public final void putNext(WaiterNode waiter, WaiterNode waiter2) {
        waiter.next = waiter2;
    }

    @Override // unnamed.AtomicHelper
    public final void putThread(WaiterNode waiter, Thread thread) {
        waiter.thread = thread;
    }

    @Override // unnamed.AtomicHelper
    public final boolean casListeners(FutureState futureState, ListenerNode listenerNode, ListenerNode listenerNode2) {
        // Holding the state's monitor makes the comparison and the write one step for every thread
        // that goes through these methods on the same object.
        synchronized (futureState) {
            if (futureState.listeners == listenerNode) {
                futureState.listeners = listenerNode2;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override // unnamed.AtomicHelper
    public final boolean casValue(FutureState futureState, Object obj, Object obj2) {
        synchronized (futureState) {
            // The comparison uses identity, not equals, so only the exact expected object lets the
            // swap happen.
            if (futureState.value == obj) {
                futureState.value = obj2;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override // unnamed.AtomicHelper
    public final boolean casWaiters(FutureState futureState, WaiterNode waiter, WaiterNode waiter2) {
        synchronized (futureState) {
            if (futureState.waiters == waiter) {
                futureState.waiters = waiter2;
            } else {
                return false;
            }
        }
        return true;
    }
}
