/*
 * Coordinates one suspension between the suspending caller and whoever resumes it. The caller
 * calls getResult, while resumers use resumeWith, cancel, or createSession followed by release;
 * the CAS on state lets exactly one of them win. The decision bits then settle the race with
 * getResult: whichever of getResult and dispatchResume comes second does the work. As a result,
 * the delegate is resumed at most once, and never when getResult returns the result directly.
 * Waiters parked in a ConcurrentSegment call emitEvent once, so that a cancellation can mark their
 * cell.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function3;

/**
 * A cancellable continuation: a suspension that is resumed once, with a value or an exception, or
 * cancelled, whichever comes first.
 *
 * decisionAndIndex holds the decision in its top bits (0 undecided, 1 suspended, 2 resumed) and,
 * in its low 29 bits, the index of the segment slot the waiter is parked in (536870911 for none).
 * state is ResumeState.NONE while active, a SlotHandler once a segment slot is registered, and the
 * final state after that: a Resumed value (with the handler to call if the value arrives too late),
 * a Cancelled cause, a Failure, or the plain value. resumeMode says how the caller resumes (1
 * cancellable, 2 reusable); resuming always goes to the delegate continuation here, which
 * dispatches when it is a ResumeContinuation.
 */
public class CoroutineBase implements SampleSink, ContinuationHandle {
    /**
     * 2^29 - 1, with all 29 low bits set; it serves both as the "no index" value and as the mask
     * for the index bits.
     */
    public static final int NO_INDEX = 536870911;
    private static final int UNDECIDED = 0;
    private static final int SUSPENDED = 1;
    private static final int RESUMED = 2;

    /** Returned by createSession when it won the resumption; pass it to release. */
    public static final ChannelState RESUME_TOKEN = new ChannelState(7, "RESUME_TOKEN", false);

    /**
     * Both updaters name the volatile fields declared below by string; renaming a field breaks
     * them when the class loads.
     */
    public static final AtomicIntegerFieldUpdater countUpdater =
            AtomicIntegerFieldUpdater.newUpdater(CoroutineBase.class, "decisionAndIndex");
    public static final AtomicReferenceFieldUpdater stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(CoroutineBase.class, Object.class, "state");

    public final int resumeMode;
    public final Continuation delegate;
    public final CoroutineContext context;
    /**
     * Starts with decision 0 and no index.
     */
    public volatile int decisionAndIndex = NO_INDEX;
    /**
     * Moves one way: NONE, then optionally a SlotHandler, then one final state. The only step back
     * is drain resetting a SlotHandler to NONE.
     */
    public volatile Object state = ResumeState.NONE;

    /** The segment slot a waiter is parked in; it is told when the waiter is cancelled. */
    public static final class SlotHandler {
        public final ConcurrentSegment segment;
        public final int index;

        public SlotHandler(ConcurrentSegment segment, int index) {
            this.segment = segment;
            this.index = index;
        }
    }

    /** A value resumed through createSession, with what to call if it cannot be delivered. */
    public static final class Resumed {
        public final Object value;
        public final Function3 onCancellation;

        public Resumed(Object value, Function3 onCancellation) {
            this.value = value;
            this.onCancellation = onCancellation;
        }
    }

    /** The final state of a cancelled continuation. */
    public static final class Cancelled extends Failure {
        public Cancelled(Throwable cause) {
            super(cause);
        }
    }

    public CoroutineBase(int resumeMode, Continuation delegate) {
        this.resumeMode = resumeMode;
        this.delegate = delegate;
        this.context = delegate.getContext();
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    public final boolean isActive() {
        Object s = state;
        // A registered slot still counts as active; any final state does not.
        return s == ResumeState.NONE || s instanceof SlotHandler;
    }

    /** Registers the segment slot this waiter is parked in; a cancellation cleans it up. */
    @Override
    public final void emitEvent(ConcurrentSegment segment, int index) {
        while (true) {
            int current = decisionAndIndex;
            // Low bits other than all ones mean an index is already stored, so a second
            // registration throws.
            if ((current & NO_INDEX) != NO_INDEX) {
                throw new IllegalStateException("invokeOnCancellation should be called at most once");
            }
            // Keeps the decision bits and puts index in the low 29 bits, so index must be below
            // 2^29; for example, decision 1 with index 5 gives (1 << 29) | 5.
            if (countUpdater.compareAndSet(this, current, (current & ~NO_INDEX) | index)) {
                break;
            }
        }
        SlotHandler handler = new SlotHandler(segment, index);
        while (true) {
            Object s = state;
            if (s == ResumeState.NONE) {
                if (stateUpdater.compareAndSet(this, s, handler)) {
                    return;
                }
            } else if (s instanceof Cancelled) {
                // Already cancelled: the slot is cleaned at once.
                segment.markCancelled(index, context);
                return;
            } else if (s instanceof SlotHandler) {
                throw new IllegalStateException("It's prohibited to register multiple handlers, tried to register " + handler + ", already has " + s);
            } else {
                // Already resumed: the slot is no longer waited on.
                return;
            }
        }
    }

    /** Cancels the continuation with cause; false when it was already resumed or cancelled. */
    public final boolean cancel(Throwable cause) {
        while (true) {
            Object s = state;
            // Any final state, including an earlier Cancelled, makes cancel return false without
            // change.
            if (s != ResumeState.NONE && !(s instanceof SlotHandler)) {
                return false;
            }
            // A null cause is replaced by a CancellationException that names this continuation.
            Cancelled cancelled = new Cancelled(cause != null ? cause : new CancellationException("Continuation " + this + " was cancelled normally"));
            if (stateUpdater.compareAndSet(this, s, cancelled)) {
                // The cell is marked only after the CAS succeeds, so only the winning canceller
                // touches the segment.
                if (s instanceof SlotHandler) {
                    SlotHandler handler = (SlotHandler) s;
                    handler.segment.markCancelled(handler.index, context);
                }
                // Cancellation goes through the same decision handshake, so a getResult that has
                // not run yet throws the cause itself.
                dispatchResume();
                return true;
            }
        }
    }

    /**
     * Resumes with value unless already resumed or cancelled (tryResume): returns RESUME_TOKEN to
     * pass to release, or null when another party won. onCancellation (may be null) is called with
     * (cause, value, context) if the value arrives after a cancellation.
     */
    @Override
    public ChannelState createSession(Object value, Function3 onCancellation) {
        while (true) {
            Object s = state;
            // A cancelled or resumed continuation refuses, and null tells the caller its value was
            // not taken.
            if (s != ResumeState.NONE && !(s instanceof SlotHandler)) {
                return null;
            }
            // Without onCancellation the value is stored bare, and valueOf passes it through.
            Object update = onCancellation == null ? value : new Resumed(value, onCancellation);
            if (stateUpdater.compareAndSet(this, s, update)) {
                // The state is set here, but the delegate is not resumed until release runs
                // dispatchResume.
                return RESUME_TOKEN;
            }
        }
    }

    /** Completes a resumption that createSession won (completeResume). */
    @Override
    public void release(Object token) {
        // Delivery happens here, after createSession has stored the state.
        dispatchResume();
    }

    /** Resumes with a value or, for a kotlin.Result failure, an exception. */
    @Override
    public void resumeWith(Object result) {
        // A Result failure becomes a Failure, so getResult throws its exception or dispatchResume
        // forwards it.
        Object update = result instanceof kotlin.Result.Failure ? new Failure(((kotlin.Result.Failure) result).exception) : result;
        while (true) {
            Object s = state;
            if (s == ResumeState.NONE || s instanceof SlotHandler) {
                if (stateUpdater.compareAndSet(this, s, update)) {
                    dispatchResume();
                    return;
                }
            } else if (s instanceof Cancelled) {
                // Resumed after a cancellation: the value is dropped.
                return;
            } else {
                // Resuming a continuation that was already resumed, and not cancelled, throws.
                throw new IllegalStateException("Already resumed, but proposed with update " + update);
            }
        }
    }

    public final void resumeWithException(Throwable exception) {
        // Wraps the exception as a Result failure so that it takes the Failure path in resumeWith.
        resumeWith(kotlin.ResultKt.createFailure(exception));
    }

    /**
     * The result for the suspending caller: the suspended marker if nothing has arrived yet (the
     * delegate is resumed later), else the value, throwing a failure's cause.
     */
    public final Object getResult() {
        while (true) {
            int current = decisionAndIndex;
            // The top three bits hold the decision; for example, (2 << 29) | 5 shifted right by 29
            // gives 2.
            int decision = current >>> 29;
            if (decision == UNDECIDED) {
                // Nothing has been resumed yet: mark the decision as suspended, keeping the index,
                // and let dispatchResume resume the delegate later.
                if (countUpdater.compareAndSet(this, current, (SUSPENDED << 29) | (current & NO_INDEX))) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
            } else if (decision == RESUMED) {
                break;
            } else {
                // Calling getResult again after it has suspended throws.
                throw new IllegalStateException("Already suspended");
            }
        }
        Object s = state;
        // A Cancelled state is also a Failure, so a cancellation that came before suspension
        // throws its cause here.
        if (s instanceof Failure) {
            throw sneakyThrow(((Failure) s).cause);
        }
        return valueOf(s);
    }

    /** Lets go of the parent job; a reused continuation is dropped after this (detachChild). */
    public final void drain() {
        Object s = state;
        if (s instanceof SlotHandler) {
            // Uses a CAS, so a concurrent cancel or resume that already replaced the handler is
            // not undone; after this, a cancel no longer marks the cell.
            stateUpdater.compareAndSet(this, s, ResumeState.NONE);
        }
    }

    /** The cause to cancel with when the parent job is cancelled (getContinuationCancellationCause). */
    public Throwable getContinuationCancellationCause(AbstractCoroutine parent) {
        // Overridable; by default it returns the parent's own cancellation exception.
        return parent.getCancellationException();
    }

    /** The name shown by toString. */
    public String nameString() {
        return "CancellableContinuation";
    }

    @Override
    public String toString() {
        // The identity hash in hex tells instances apart in logs.
        return nameString() + "(" + delegate + "){" + state + "}@" + Integer.toHexString(System.identityHashCode(this));
    }

    private void dispatchResume() {
        while (true) {
            int current = decisionAndIndex;
            int decision = current >>> 29;
            if (decision == UNDECIDED) {
                // getResult has not run yet: it picks the result up itself.
                if (countUpdater.compareAndSet(this, current, (RESUMED << 29) | (current & NO_INDEX))) {
                    return;
                }
            } else if (decision == SUSPENDED) {
                // The caller has already returned the suspended marker, so the result must go to
                // the delegate.
                break;
            } else {
                throw new IllegalStateException("Already resumed");
            }
        }
        Object s = state;
        if (s instanceof Failure) {
            // Cancelled and failed states both resume the delegate with an exception.
            delegate.resumeWith(kotlin.ResultKt.createFailure(((Failure) s).cause));
        } else {
            delegate.resumeWith(valueOf(s));
        }
    }

    private static Object valueOf(Object s) {
        // Unwraps a Resumed; bare values pass through unchanged.
        return s instanceof Resumed ? ((Resumed) s).value : s;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so getResult can throw checked causes without declaring
        // them.
        throw (T) thrown;
    }
}
