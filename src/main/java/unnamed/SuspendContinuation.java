/*
 * A continuation for a suspending call that runs inside RoutingHolder. On resume it stores the
 * result, flags labelBits and calls owner.run with itself. lastSource and lastSink are fields kept
 * on the continuation object.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public Object result;
    public int labelBits;
    public RoutingHolder lastSource;
    public SinkHandle lastSink;
    public final RoutingHolder owner;

    public SuspendContinuation(RoutingHolder owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    // Stores the resumed value and re-enters the owner's suspending call.
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set before run re-enters, so run can tell a resumed call from a fresh
        // one.
        this.labelBits |= 0x80000000;
        return owner.run(this);
    }
}
