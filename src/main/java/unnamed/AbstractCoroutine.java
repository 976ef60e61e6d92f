/*
 * Drives one coroutine block to a single final state. A start method hands the block to
 * CoroutineStarts with this job as its completion, so the block's end arrives in resumeWith, which
 * goes into complete just as cancel does. Whichever reaches complete first wins under the instance
 * lock, and the other gets false. Handlers collected while the state is Incomplete run once,
 * outside the lock, and afterCompletion follows them. The constructor ties a child to its parent's
 * failure, while tryResume and resolve let a finishing job wait on its children and choose its
 * final state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A coroutine as a job (JobSupport with AbstractCoroutine): it is the continuation its block
 * completes, and the job element of its own context (the parent context plus itself). The state
 * (field state, read and swapped through JOB_STATE) is an Incomplete while the job runs (a ValueProvider
 * still pending), and the block's value or a Failure once it is done. Cancelling (cancel) completes an
 * unfinished job at once with a Failure of the cause; a late completion from the block is then
 * ignored. A child is cancelled when its parent fails or is cancelled.
 */
public abstract class AbstractCoroutine extends CoroutineJob implements Continuation {
    /**
     * All access to state goes through this updater. Writes happen under the instance lock, and
     * the volatile field lets isActive, isCompleted and toString read it without taking the lock.
     */
    public static final AtomicReferenceFieldUpdater JOB_STATE =
            AtomicReferenceFieldUpdater.newUpdater(AbstractCoroutine.class, Object.class, "state");

    /** The state of a job that is not done: whether it is started, and who waits for it. */
    public static final class Incomplete implements ValueProvider {
        /**
         * False for a lazily created job until start() swaps in an active Incomplete that keeps
         * the same handler list.
         */
        public final boolean active;
        /**
         * invokeOnCompletion fills this list under the instance lock; complete takes it over and
         * runs each handler once.
         */
        public final List<Runnable> handlers;

        public Incomplete(boolean active, List<Runnable> handlers) {
            this.active = active;
            this.handlers = handlers;
        }

        @Override
        public Result getResult() {
            return null;
        }

        @Override
        public boolean isPending() {
            return true;
        }
    }

    /**
     * Starts as an Incomplete and never goes back to one once it leaves, since complete and start
     * both refuse a finished job.
     */
    public volatile Object state;
    public final CoroutineContext context;
    /**
     * Only the LAZY branch of start(CoroutineStartMode, ...) sets this. start() clears it under
     * the lock, so the stored block is dispatched at most once.
     */
    private Runnable lazyStart;

    protected AbstractCoroutine(CoroutineContext parentContext, boolean active) {
        this.state = new Incomplete(active, new ArrayList<Runnable>());
        // The job adds itself to its own context, so the context the block sees carries this job
        // as its job element.
        this.context = parentContext.plus(this);
        final CoroutineJob parent = parentContext.get(ContextKeys.JOB_KEY);
        if (parent != null) {
            // A link is recorded for any parent CoroutineJob, but only a parent that is an
            // AbstractCoroutine gets a handler that can cancel this child.
            PARENT_LINK.set(this, new ParentLink() {
                @Override
                public CoroutineJob getParent() {
                    return parent;
                }
            });
            if (parent instanceof AbstractCoroutine) {
                ((AbstractCoroutine) parent).invokeOnCompletion(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the parent's state once the parent is done. A Failure cancels this
                        // child with the same cause; a normal completion leaves the child
                        // untouched.
                        Object parentState = JOB_STATE.get(parent);
                        if (parentState instanceof Failure) {
                            cancel(((Failure) parentState).cause);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return context;
    }

    /** Whether the job is started and not done. */
    public final boolean isActive() {
        Object s = JOB_STATE.get(this);
        return s instanceof Incomplete && ((Incomplete) s).active;
    }

    public final boolean isCompleted() {
        return !(JOB_STATE.get(this) instanceof Incomplete);
    }

    /** Why the job is (or would be) cancelled: its failure, or "completed normally". */
    public final CancellationException getCancellationException() {
        Object s = JOB_STATE.get(this);
        if (s instanceof Incomplete) {
            // Asking for the cause of a job that is not done is a caller error, so this throws
            // instead of returning a value.
            throw new IllegalStateException("Job is still new or active: " + this);
        }
        if (s instanceof Failure) {
            Throwable cause = ((Failure) s).cause;
            // A cancellation cause is returned unchanged; any other failure is wrapped with it as
            // the cause. For example, an IOException becomes "Name was cancelled" caused by that
            // IOException.
            if (cause instanceof CancellationException) {
                return (CancellationException) cause;
            }
            CancellationException e = new CancellationException(nameString() + " was cancelled");
            e.initCause(cause);
            return e;
        }
        return new CancellationException(nameString() + " has completed normally");
    }

    /** Runs handler once the job is done (at once when it already is). */
    public final void invokeOnCompletion(Runnable handler) {
        // The check and the add share the lock with complete. A handler therefore either lands in
        // the list complete takes over or sees the final state and runs below, never both.
        synchronized (this) {
            Object s = JOB_STATE.get(this);
            if (s instanceof Incomplete) {
                ((Incomplete) s).handlers.add(handler);
                return;
            }
        }
        // Runs on the caller's thread after the lock is released.
        handler.run();
    }

    /** Cancels the job with the cause: an unfinished job completes with a Failure of it. */
    public final boolean cancel(Throwable cause) {
        // A null cause becomes a plain CancellationException. Returns false, changing nothing,
        // when the job had already finished.
        return complete(new Failure(cause != null ? cause : new CancellationException("Job was cancelled")));
    }

    /** Starts a lazily created job; returns whether this call started it. */
    public final boolean start() {
        Runnable toRun;
        synchronized (this) {
            Object s = JOB_STATE.get(this);
            // A finished job or an already active one is left alone, which is also why a second
            // start() returns false.
            if (!(s instanceof Incomplete) || ((Incomplete) s).active) {
                return false;
            }
            // The handler list is carried over, so waiters registered before the start still run
            // on completion.
            JOB_STATE.set(this, new Incomplete(true, ((Incomplete) s).handlers));
            toRun = lazyStart;
            lazyStart = null;
        }
        // The stored block is dispatched outside the lock.
        if (toRun != null) {
            toRun.run();
        }
        return true;
    }

    /** Starts the block with the receiver, this job being its completion, the way start asks. */
    public final void start(CoroutineStartMode start, final Object receiver, final Function2 block) {
        final Continuation body = CoroutineStarts.createCoroutine(this, receiver, block);
        switch (start) {
            // LAZY only stores the dispatch; nothing runs until start() picks it up.
            case LAZY:
                synchronized (this) {
                    lazyStart = new Runnable() {
                        @Override
                        public void run() {
                            ProfileCodec.resumeDispatched(CoroutineStarts.intercept(body), kotlin.Unit.INSTANCE);
                        }
                    };
                }
                return;
            // Runs the block at once on the caller's thread, without going through the
            // interceptor.
            case UNDISPATCHED:
                body.resumeWith(kotlin.Unit.INSTANCE);
                return;
            // Every other mode resumes the intercepted continuation through the dispatcher.
            default:
                ProfileCodec.resumeDispatched(CoroutineStarts.intercept(body), kotlin.Unit.INSTANCE);
        }
    }

    /** The block's end: its value, or a failure (a kotlin Result failure or an ErrorHolder). */
    @Override
    public final void resumeWith(Object result) {
        Object newState = toState(result);
        // complete returns false when cancel finished the job first; the block's late outcome is
        // then dropped and afterResume is not called.
        if (complete(newState)) {
            afterResume(newState);
        }
    }

    public final void resumeWithException(ErrorHolder failure) {
        resumeWith(failure);
    }

    /** The state a block's outcome gives: its value, or a Failure. */
    public static Object toState(Object result) {
        // Both kinds of failure become the same Failure state, so the rest of the class only tests
        // for Failure. Any other value, null included, counts as a normal result.
        if (result instanceof kotlin.Result.Failure) {
            return new Failure(((kotlin.Result.Failure) result).exception);
        }
        if (result instanceof ErrorHolder) {
            return new Failure(((ErrorHolder) result).exception);
        }
        return result;
    }

    /** Moves an unfinished job to its final state and runs the completion handlers. */
    public final boolean complete(Object newState) {
        List<Runnable> handlers;
        synchronized (this) {
            Object s = JOB_STATE.get(this);
            if (!(s instanceof Incomplete)) {
                return false;
            }
            // A value that is itself an Incomplete is boxed, so the job cannot look unfinished
            // after it is done.
            JOB_STATE.set(this, newState instanceof Incomplete ? new ServiceUtils.StateBox(newState) : newState);
            handlers = ((Incomplete) s).handlers;
        }
        // Handlers run outside the lock, in the order they were registered, before
        // afterCompletion.
        for (Runnable handler : handlers) {
            handler.run();
        }
        afterCompletion(newState);
        return true;
    }

    /** Called once the job is done, on whichever path. */
    protected void afterCompletion(Object state) {
    }

    /** Called when the block's own completion finished the job. */
    protected void afterResume(Object state) {
    }

    /** The child attached after child, or null when child is the last. */
    public static ChildHandleNode takeSession(ChildHandleNode child) {
        return child.next;
    }

    /**
     * Waits for child, or for the first child after it that is not done: once it is done, this
     * job's completion goes on from there (FailureHandler). Returns false when no child is left to
     * wait for.
     */
    public final boolean tryResume(CompletionState state, ChildHandleNode child, Object proposedUpdate) {
        // Children that are already done are skipped, so only the first unfinished child gets a
        // handler.
        for (ChildHandleNode waitChild = child; waitChild != null; waitChild = takeSession(waitChild)) {
            final AbstractCoroutine childJob = waitChild.childJob;
            if (!childJob.isCompleted()) {
                final FailureHandler handler = new FailureHandler(this, state, waitChild, proposedUpdate);
                childJob.invokeOnCompletion(new Runnable() {
                    @Override
                    public void run() {
                        Object childState = JOB_STATE.get(childJob);
                        handler.onFailure(childState instanceof Failure ? ((Failure) childState).cause : null);
                    }
                });
                // Returns right after registering, so each call adds at most one child handler.
                return true;
            }
        }
        return false;
    }

    /**
     * The final state of a finishing job: a Failure of its root cause when it has one (unless the
     * proposed update already fails with it), else the proposed update.
     */
    public final Object resolve(CompletionState state, Object proposedUpdate) {
        Throwable rootCause = state.getException();
        // Example: with root cause E, a proposed Failure(E) is kept, while a proposed value 5 or a
        // Failure(F) becomes Failure(E). With no root cause the proposal always stands.
        if (rootCause == null
                || (proposedUpdate instanceof Failure && ((Failure) proposedUpdate).cause == rootCause)) {
            return proposedUpdate;
        }
        return new Failure(rootCause);
    }

    protected String nameString() {
        return getClass().getSimpleName();
    }

    /** The dispatcher of a context, or null. */
    public static CoroutineDispatcher dispatcherOf(CoroutineContext context) {
        Object element = context.get(ContinuationInterceptor.Key);
        // Null both when the context has no interceptor and when its interceptor is not a
        // CoroutineDispatcher.
        return element instanceof CoroutineDispatcher ? (CoroutineDispatcher) element : null;
    }

    @Override
    public String toString() {
        Object s = JOB_STATE.get(this);
        // Example: a lazily created job prints as Name{New}@1b6d3586. It becomes Active after
        // start, then Completed or Cancelled once done.
        String stateName = s instanceof Incomplete ? (((Incomplete) s).active ? "Active" : "New")
                : s instanceof Failure ? "Cancelled" : "Completed";
        return nameString() + "{" + stateName + "}@" + Integer.toHexString(System.identityHashCode(this));
    }
}
