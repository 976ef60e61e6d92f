/*
 * Kotlin zero-argument function run when the host closes. It always runs onError, then answers the
 * callback with an invalid_state error at most once.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Run when the registration an action was dispatched on closes before the action could answer:
 * onError undoes what the action began, and the caller is answered once that the host closed.
 */
public final class ActionCallback implements Function0 {
    public final Function0 onError;
    public final Holder holder;
    public final ResultCallback callback;
    public final int kind;

    public ActionCallback(Function0 onError, Holder holder, ResultCallback callback, int kind) {
        this.onError = onError;
        this.holder = holder;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        onError.invoke();
        // The shared holder records that the caller was answered, so a second invoke, or any later
        // answer that checks the holder, sends nothing more.
        if (!holder.done) {
            holder.done = true;
            callback.error("invalid_state", "Source host closed", null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
