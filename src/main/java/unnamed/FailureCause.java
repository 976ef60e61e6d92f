/*
 * Maps an error code to a fixed message and reports both through the ResultCallback.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** Answers a permission-gated call that cannot run with the given error code. */
public final class FailureCause implements Function1 {
    public final ResultCallback callback;

    public FailureCause(ResultCallback callback) {
        this.callback = callback;
    }

    public final void invoke(String code) {
        String message;
        switch (code) {
            case "busy":
                message = "A permission request is already active";
                break;
            case "permission_denied":
                message = "Storage permission denied";
                break;
            // Codes other than "busy" and "permission_denied" get the "Host closed" message, but
            // are still reported under their own code.
            default:
                message = "Host closed";
                break;
        }
        callback.error(code, message, null);
    }

    @Override
    public final Object invoke(Object code) {
        // Passing a non-String throws ClassCastException.
        invoke((String) code);
        return kotlin.Unit.INSTANCE;
    }
}
