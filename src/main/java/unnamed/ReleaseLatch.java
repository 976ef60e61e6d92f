/*
 * Tracks initialization with four flags and a FIFO queue of QueuedTask entries. complete and fail
 * both clear starting and drain the queue. complete starts each waiting call in arrival order,
 * while fail hands the same error to each one. A released latch never becomes ready: its
 * completion turns into an invalid_state failure, which also marks it closed.
 */
package unnamed;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function2;

/**
 * Gates the source host's calls on its one-time initialization. The first call starts it
 * (starter gets the complete and failed callbacks); calls arriving meanwhile wait in queue.
 * Completion makes the latch ready and runs them; failure fails them and allows a later retry,
 * unless the host has released the latch, which closes it for good.
 */
public final class ReleaseLatch implements ExceptionListener {
    public final Function2 starter;
    public final ArrayDeque queue = new ArrayDeque();
    public boolean starting;
    public boolean ready;
    public boolean closed;
    public boolean released;

    public ReleaseLatch(Function2 starter) {
        this.starter = starter;
    }

    public final void complete() {
        starting = false;
        if (released) {
            fail(new AssetException("invalid_state", "Source host closed", false));
            return;
        }
        ready = true;
        // The loop rechecks the queue on each pass, so tasks added during the drain also run.
        while (!queue.isEmpty()) {
            ((QueuedTask) queue.removeFirst()).start.invoke();
        }
    }

    public final void failed(Exception error) {
        fail(error);
    }

    @Override
    public final void onException(Exception error) {
        fail(error);
    }

    public final void fail(Exception error) {
        starting = false;
        // Only a released latch is marked closed here.
        if (released) {
            closed = true;
        }
        while (!queue.isEmpty()) {
            ((QueuedTask) queue.removeFirst()).onError.invoke(error);
        }
    }
}
