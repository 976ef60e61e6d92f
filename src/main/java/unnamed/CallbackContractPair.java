/*
 * The lifecycle is fixed at construction, while the raw observer list starts empty and is filled
 * by callers.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The lifecycle a result callback was registered against, with the observers added to it for
 * that key, so they can all be removed when the key is dropped.
 */
public final class CallbackContractPair {
    /** A lifecycle that observers can be removed from. */
    public interface ObservedLifecycle {
        void removeObserver(LifecycleEventObserver observer);
    }

    public final ObservedLifecycle lifecycle;
    public final ArrayList observers = new ArrayList();

    public CallbackContractPair(ObservedLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
