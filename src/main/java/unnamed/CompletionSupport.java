/*
 * Walks a coroutine's caller frames to the first coroutine started undispatched and records with
 * it the context value to restore later. The caller gets that coroutine back, or null when there
 * is none, and uses its clearThreadContext at completion.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/** Finds the undispatched coroutine that must restore the thread context when it completes. */
public final class CompletionSupport {
    private CompletionSupport() {
    }

    /** A coroutine started undispatched; it keeps the thread context to restore on completion. */
    public interface Undispatched {
        void saveThreadContext(CoroutineContext context, Object oldValue);

        /** True when no saved context was pending, so the caller restores the context itself. */
        boolean clearThreadContext();
    }

    /**
     * Walks the caller frames of continuation up to the first undispatched coroutine and hands it
     * the context to restore; null when there is none.
     */
    public static Undispatched updateUndispatched(Continuation continuation, CoroutineContext context, Object oldValue) {
        // A continuation without stack-frame information cannot be walked, so none is found.
        if (!(continuation instanceof CoroutineStackFrame)) {
            return null;
        }
        CoroutineStackFrame frame = (CoroutineStackFrame) continuation;
        // Only the first match up the chain receives the saved context; frames above it are not
        // visited.
        while (frame != null) {
            if (frame instanceof Undispatched) {
                ((Undispatched) frame).saveThreadContext(context, oldValue);
                return (Undispatched) frame;
            }
            frame = frame.getCallerFrame();
        }
        return null;
    }
}
