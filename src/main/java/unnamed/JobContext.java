package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine context a job (or a cancelled waiter) runs in.
 */
public interface JobContext extends CoroutineContext {
}
