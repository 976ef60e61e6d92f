/*
 * Adapts a Kotlin Function0 to Runnable; run drops the function's result, never reads kind, and
 * lets any exception propagate.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** Runs a function when posted to a view or handler; kind is kept for the callers that pass one. */
public final class PostedFunction implements Runnable {
    public final Function0 function;
    public final int kind;

    public PostedFunction(Function0 function, int kind) {
        this.function = function;
        this.kind = kind;
    }

    @Override
    public void run() {
        function.invoke();
    }
}
