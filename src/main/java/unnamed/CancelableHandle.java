package unnamed;

import kotlin.coroutines.CoroutineContext;
import java.util.concurrent.CancellationException;

public interface CancelableHandle extends CoroutineContext.Element {
    /**
     * Key under which this element is stored in and looked up from a context.
     */
    CoroutineContext.Key KEY = CancelableHandleKey.INSTANCE;

    void cancel(CancellationException cancellationException);
}
