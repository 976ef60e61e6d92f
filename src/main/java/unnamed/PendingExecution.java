/*
 * Singly linked node that pairs a Runnable with the Executor to run it on; EMPTY is a shared node
 * whose runnable and executor are both null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class PendingExecution {
    public static final PendingExecution EMPTY = new PendingExecution();
    /**
     * The only mutable link; the other fields are fixed at construction.
     */
    public PendingExecution next;
    public final Runnable runnable;
    public final Executor executor;

    public PendingExecution() {
        this.runnable = null;
        this.executor = null;
    }

    public PendingExecution(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}
