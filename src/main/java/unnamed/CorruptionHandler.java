/*
 * A Function0 whose invoke picks its answer by kind, so one class can serve several deferred
 * values.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * A deferred value chosen by kind: kind 3 gives the StateHandleHolder of the ModelStoreOwner
 * target; any other kind gives the target itself.
 */
public final class CorruptionHandler implements Function0 {
    public final int kind;
    public final Object target;

    public CorruptionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        if (kind == 3) {
            // If kind is 3 and target is not a ModelStoreOwner, this cast throws
            // ClassCastException.
            return StateHandleHolder.forOwner((ModelStoreOwner) target);
        }
        return target;
    }
}
