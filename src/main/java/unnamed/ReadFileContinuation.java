/*
 * Saves the suspended state of ReadFileWorker.read: its resume label, its result and the open
 * stream and object it needs after resuming.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.io.FileInputStream;

public final class ReadFileContinuation extends ContinuationImpl {
    public final ReadFileWorker worker;
    public int label;
    public Object result;
    public FileInputStream stream;
    public Object savedObject;

    public ReadFileContinuation(ReadFileWorker worker, ContinuationImpl completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the high bit of label before re-entering read with this same continuation.
        this.label |= Integer.MIN_VALUE;
        return ReadFileWorker.read(worker, this);
    }
}
