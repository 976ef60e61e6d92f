package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation3 extends ContinuationImpl {
    public StateHolder source;
    public DataSink target;
    public Emitter emitter;
    public boolean flag;
    public Object mArray;
    public int mCapacityBits;

    public SuspendContinuation3(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object j) {
        this.mArray = j;
        // Sets the sign bit of mCapacityBits, then re-enters dispatch with this continuation.
        this.mCapacityBits |= Integer.MIN_VALUE;
        Object getByteArray = ContextRunner.dispatch(null, null, false, this);
        return getByteArray;
    }
}
