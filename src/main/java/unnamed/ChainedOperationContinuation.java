/*
 * Saves the resumed result and re-enters the owning operation, so its body continues from where it
 * suspended.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChainedOperationContinuation extends ContinuationImpl {
    /**
     * The result of the last resume, read back by owner.execute when it continues.
     */
    public Object result;
    public int label;
    public final ChainedOperation owner;

    public ChainedOperationContinuation(ChainedOperation owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit as the resume flag, leaving the low bits for the step label, per the
        // Kotlin coroutine convention.
        this.label |= Integer.MIN_VALUE;
        // The argument is null here; owner recovers its state from this continuation and its
        // label.
        return owner.execute(null, this);
    }
}
