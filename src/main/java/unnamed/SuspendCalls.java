/*
 * A static-only helper that calls a Kotlin two-argument function directly, passing the
 * continuation as its second argument, with no dispatcher or thread switch.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

/** Starts suspending blocks directly, without dispatching. */
public final class SuspendCalls {
    /**
     * Private, so the class is never instantiated.
     */
    private SuspendCalls() {
    }

    /**
     * Runs block with receiver and completion as its continuation on this thread; returns its
     * result, or the suspended marker when it suspended.
     */
    public static Object invokeRaw(Function2 block, Object receiver, Object completion) {
        return block.invoke(receiver, completion);
    }
}
