/*
 * A coroutine context element that can be cancelled with a CancellationException and is looked up
 * under the shared KEY. It also carries a Defaults instance holding the special capacity codes a
 * channel can be created with.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import java.util.concurrent.CancellationException;

public interface CancelableHandle extends CoroutineContext.Element {
    CoroutineContext.Key KEY = CancelableHandleKey.INSTANCE;

    void cancel(CancellationException cancellationException);

    /** The channel capacity constants. */
    Defaults DEFAULT = new Defaults();

    /** Special capacities a channel can be created with. */
    final class Defaults {
        public static final int UNLIMITED = Integer.MAX_VALUE;
        public static final int RENDEZVOUS = 0;
        public static final int CONFLATED = -1;
        public static final int BUFFERED = -2;

        Defaults() {
        }
    }
}
