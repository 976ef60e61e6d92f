package unnamed;

public final class SuspendingContinuation2 extends fn {
    public Object result;

    public int stateBits;

    public final Operation owner;

    public SuspendingContinuation2(Operation owner, fn completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object g(Object result) {
        this.result = result;
        // Setting the sign bit marks this call as a resumption before execute is re-entered with
        // this continuation.
        this.stateBits = (this.stateBits | 0x80000000);
        return this.owner.execute(null, this);
    }
}
