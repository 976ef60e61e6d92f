/*
 * check, the OperationListener hook, only runs the Function0 invoke, so the listener's checkpoint
 * throws exactly when invoke throws.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * A cancellation checkpoint of a source task: invoking it throws once the task must stop (host
 * or registration closed, deadline passed). Exclusive document operations take it as their
 * listener.
 */
public interface AssetTask extends Function0, OperationListener {
    @Override
    default void check() {
        invoke();
    }
}
