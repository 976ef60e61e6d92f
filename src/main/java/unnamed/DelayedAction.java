/*
 * Scheduled as a timeout. run calls cancel on the operation without checking anything first.
 */
package unnamed;

/** Kind 4: the time limit of an exclusive document operation; when it fires the operation is cancelled. */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final DocumentOperation operation;

    public DelayedAction(int kind, DocumentOperation operation) {
        this.kind = kind;
        this.operation = operation;
    }

    @Override
    public void run() {
        operation.cancel();
    }
}
