package unnamed;

public final class SuspendingContinuation extends fn {
    public SuspendingContinuation(SuspendHost suspendHost, fn continuation) {
        super(continuation);
        this.coroutine = suspendHost;
    }

    public Object result;
    public int labelBits;

    public final SuspendHost coroutine;

    @Override
    public final Object g(Object obj) {
        // Stored before the re-entry so execute can read the resumed value.
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspending call.
        this.labelBits |= Integer.MIN_VALUE;
        return this.coroutine.execute(null, this);
    }
}
