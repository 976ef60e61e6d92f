/*
 * A minimal Future whose outcome is written once under the object's monitor. set, setException and
 * cancel all go through complete, which stores the outcome only if none is stored yet and wakes
 * every thread blocked in get. get waits on the monitor until value turns non-null and then
 * translates it. A cancellation is rethrown as it is, and any other failure is wrapped in
 * ExecutionException.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed once by set, setException or cancel. value is null while pending, then the
 * result (NULL for a null result), a FailureValue, or a cancellation.
 */
public abstract class BaseFuture implements Future {
    /**
     * Stands for a null result, so value == null keeps meaning still pending.
     */
    private static final Object NULL = new Object();

    public volatile Object value;

    protected final boolean set(Object result) {
        return complete(result == null ? NULL : result);
    }

    protected final boolean setException(Throwable failure) {
        return complete(new FailureValue(failure));
    }

    private synchronized boolean complete(Object outcome) {
        if (value != null) {
            return false;
        }
        value = outcome;
        notifyAll();
        return true;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning has no effect. Cancelling only stores a CancellationException as
        // the outcome, and returns false if an outcome is already there.
        return complete(new FailureValue(new CancellationException("Future.cancel() was called.")));
    }

    @Override
    public boolean isCancelled() {
        Object outcome = value;
        return outcome instanceof FailureValue && ((FailureValue) outcome).exception instanceof CancellationException;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (value == null) {
                wait();
            }
        }
        return outcome();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // A fixed deadline keeps the total wait within the timeout across repeated wakeups. A
        // timeout of zero or less throws TimeoutException at once unless the future is already
        // done.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (value == null) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return outcome();
    }

    private Object outcome() throws ExecutionException {
        Object outcome = value;
        if (outcome instanceof FailureValue) {
            Throwable failure = ((FailureValue) outcome).exception;
            if (failure instanceof CancellationException) {
                throw (CancellationException) failure;
            }
            throw new ExecutionException(failure);
        }
        return outcome == NULL ? null : outcome;
    }
}
