package unnamed;

/** Continuation state for a suspending call; resuming re-enters the call with the delivered value. */
public final class ResumableContinuation extends fn {

    public int label;
    public Object input;

    public final SuspendingTask body;

    public ResumableContinuation(SuspendingTask store, en initial) {
        super(initial);
        this.body = store;
    }

    @Override
    public final Object g(Object awaitedVal) {
        input = awaitedVal;
        // Sets the sign bit to mark a resumption while the lower bits keep the label the body
        // continues from.
        label |= Integer.MIN_VALUE;
        return body.run(null, this);
    }
}
