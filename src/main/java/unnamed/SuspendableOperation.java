/*
 * Runs one operation against a StateHolder as a suspendable call, with the coroutine continuation
 * passed explicitly.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface SuspendableOperation {
    Object execute(StateHolder stateHolder, ContinuationImpl continuationImpl);
}
