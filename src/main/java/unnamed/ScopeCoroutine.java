/*
 * Coroutine that completes into the caller's continuation. When the block suspends and later
 * finishes, afterResume converts the final state into a Kotlin Result and resumes uCont. The
 * stack-frame methods link debugger traces back to the caller's frame.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * A coroutine run inside the caller's suspend call with a context of its own (withContext with an
 * unchanged context, ScopeCoroutine): when its block finishes after suspending, the value goes to
 * the caller's continuation uCont.
 */
public class ScopeCoroutine extends AbstractCoroutine implements CoroutineStackFrame {
    public final Continuation uCont;

    public ScopeCoroutine(CoroutineContext context, Continuation uCont) {
        super(context, true);
        this.uCont = uCont;
    }

    @Override
    protected void afterResume(Object state) {
        uCont.resumeWith(toResult(state));
    }

    /** The state as a continuation's result: the value, or a kotlin Result failure. */
    public static Object toResult(Object state) {
        // The state is unwrapped first. A Failure becomes a Result failure carrying its cause; any
        // other value is returned as is, because a successful Kotlin Result is represented by the
        // raw value.
        Object value = ServiceUtils.unwrapResult(state);
        if (value instanceof Failure) {
            return kotlin.ResultKt.createFailure(((Failure) value).cause);
        }
        return value;
    }

    @Override
    public CoroutineStackFrame getCallerFrame() {
        // Only a continuation that is itself a stack frame can extend the chain; otherwise the
        // trace stops here.
        return uCont instanceof CoroutineStackFrame ? (CoroutineStackFrame) uCont : null;
    }

    @Override
    public StackTraceElement getStackTraceElement() {
        // This coroutine contributes no stack element of its own; the trace continues through
        // getCallerFrame.
        return null;
    }

    @Override
    protected String nameString() {
        return "ScopeCoroutine";
    }
}
