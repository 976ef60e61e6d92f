package unnamed;

import java.util.concurrent.CancellationException;

public interface CancelableHandle extends ContextElement {
    /**
     * Key under which this element is stored in and looked up from a context.
     */
    CancelableHandleKey KEY = CancelableHandleKey.INSTANCE;

    void cancel(CancellationException cancellationException);
}
