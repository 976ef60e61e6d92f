/*
 * Ties a coroutine to the thread that blocks while waiting for it, and to the event loop that
 * thread drains while it is parked.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine of a blocking call (MediaUtils.runBlockingInterruptible): the calling thread parks
 * until the job is done, running the tasks of its eventLoop meanwhile; completing from another
 * thread wakes it.
 */
public final class BlockingCoroutine extends AbstractCoroutine {
    public final Thread blockedThread;
    public final EventLoop eventLoop;

    public BlockingCoroutine(CoroutineContext parentContext, Thread blockedThread, EventLoop eventLoop) {
        super(parentContext, true);
        this.blockedThread = blockedThread;
        this.eventLoop = eventLoop;
    }

    @Override
    protected void afterCompletion(Object state) {
        // Completing on the blocked thread itself needs no wake-up, because that thread is already
        // running. Completing on any other thread must end the park so the waiter sees the final
        // state.
        if (Thread.currentThread() != blockedThread) {
            LockSupport.unpark(blockedThread);
        }
    }

    @Override
    protected String nameString() {
        return "BlockingCoroutine";
    }
}
