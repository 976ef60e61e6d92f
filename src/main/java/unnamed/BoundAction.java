/*
 * A no-argument function that serves as a checkpoint during a document operation and throws to
 * stop that operation.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** Kind 8: the checkpoint of an exclusive document operation: not cancelled, and the listener's check passes. */
public final class BoundAction implements Function0 {
    public final DocumentOperation operation;
    public final int kind;
    public final OperationListener listener;

    public BoundAction(DocumentOperation operation, int kind, OperationListener listener) {
        this.operation = operation;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public Object invoke() {
        // Cancellation is checked first, so a cancelled operation stops before the listener is
        // asked.
        operation.signal.throwIfCanceled();
        if (listener != null) {
            try {
                listener.check();
            } catch (RuntimeException failure) {
                throw failure;
            } catch (Exception failure) {
                throw new IllegalStateException(failure);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
