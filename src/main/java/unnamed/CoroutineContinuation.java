package unnamed;

public final class CoroutineContinuation extends fn {
    public Object resumeValue;
    public int label;
    public final SuspendingHost owner;

    public CoroutineContinuation(SuspendingHost owner, fn completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Saves the result and re-enters execute with this continuation, so it resumes from label.
     */
    @Override
    public final Object g(Object result) {
        resumeValue = result;
        // Sign bit marks the call as a resumption
        label |= Integer.MIN_VALUE;
        return SuspendingHost.execute(owner, null, null, this);
    }
}
