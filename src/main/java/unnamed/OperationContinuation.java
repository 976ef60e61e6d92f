/*
 * A resumption point that stores the delivered result, flags itself as resumed and re-enters
 * owner.execute with itself.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OperationContinuation extends ContinuationImpl {
    public Object result;

    /**
     * Bit flags; invokeSuspend sets the top bit and leaves the other bits as they were.
     */
    public int stateBits;

    public final Operation owner;

    public OperationContinuation(Operation owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this call as a resumption before execute is re-entered with
        // this continuation.
        this.stateBits = (this.stateBits | 0x80000000);
        return this.owner.execute(null, this);
    }
}
