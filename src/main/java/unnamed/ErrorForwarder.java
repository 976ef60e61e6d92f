/*
 * A fallback action that, when run, fails the held callback with code invalid_state, message "Host
 * closed" and no details, then returns Unit as a Kotlin no-argument function must.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The fallback of a distribution call that the worker host no longer runs: the call is answered
 * with invalid_state. Kind 2 is the caption update, kind 3 the completed-export list.
 */
public final class ErrorForwarder implements Function0 {
    public final ResultCallback callback;
    public final int kind;

    public ErrorForwarder(ResultCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        callback.error("invalid_state", "Host closed", null);
        return kotlin.Unit.INSTANCE;
    }
}
