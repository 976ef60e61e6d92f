/*
 * A Function0 that always calls dispatchUpdate with its key; kind is kept for the caller and does
 * not change what invoke does.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The posted step of AccountStore's observed-value dispatch: it runs dispatchUpdate for the token
 * it was made with, which stops at once if a newer value took over. Kind 0 is the first run for a
 * value, kind 1 a retry after an unhandled attempt.
 */
public final class RetryCallback implements Function0 {
    public final AccountStore store;
    public final Allocator key;
    public final int kind;

    public RetryCallback(AccountStore store, Allocator key, int kind) {
        this.store = store;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Any exception from dispatchUpdate propagates to whoever runs the callback; otherwise
        // Unit is returned.
        store.dispatchUpdate(key);
        return kotlin.Unit.INSTANCE;
    }
}
