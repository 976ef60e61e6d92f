/*
 * Holds one waiting call as a pair: start runs it once initialization completes, and onError
 * receives the failure otherwise. ReleaseLatch invokes exactly one of them for each entry it
 * drains.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** A source call waiting for initialization: started when it completes, failed when it fails. */
public final class QueuedTask {
    public final Function0 start;
    public final Function1 onError;

    public QueuedTask(Function0 start, Function1 onError) {
        this.start = start;
        this.onError = onError;
    }
}
