/*
 * Continuation for a suspended ValueCell.execute. When resumed, it stores the result in value and
 * runs execute again on its owner, passing itself so execute can carry on from label and
 * savedState.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ValueCellContinuation extends ContinuationImpl {
    public Object value;
    public int label;
    public SavedState savedState;
    public final ValueCell owner;

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // Sets the sign bit on label while keeping the lower bits, then re-enters execute with
        // this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }

    public ValueCellContinuation(ValueCell owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }
}
