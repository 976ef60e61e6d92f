package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call that runs target.ensureOperationOpen(argument) and returns kotlin.Unit.INSTANCE.
 */
public final class DispatchAction implements Function0 {
    public final int caseIndex;
    public final SourceHostController target;

    public DispatchAction(SourceHostController host, Registration registration, int i) {
        this.caseIndex = i;
        this.target = host;
        this.argument = registration;
        this.callback = null;
    }

    /**
     * Kind 28: a success listener of a task; onSuccess hands the task's result to callback. It has
     * no target, so invoke is not used for it.
     */
    public DispatchAction(int caseIndex, kotlin.jvm.functions.Function1 callback) {
        this.caseIndex = caseIndex;
        this.target = null;
        this.argument = null;
        this.callback = callback;
    }

    public final kotlin.jvm.functions.Function1 callback;

    /** The task succeeded with result: hands it to callback. */
    public final void onSuccess(Object result) {
        this.callback.invoke(result);
    }

    public final Object invoke() {
        int caseIndex = this.caseIndex;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Registration argument = this.argument;
        SourceHostController target = this.target;
        // Every case makes the same call, so caseIndex does not change the behaviour for any
        // value.
        switch (caseIndex) {
            case 0:
                target.ensureOperationOpen(argument);
                return unit;
            case 1:
                target.ensureOperationOpen(argument);
                return unit;
            case 2:
                target.ensureOperationOpen(argument);
                return unit;
            default:
                target.ensureOperationOpen(argument);
                return unit;
        }
    }

    public final Registration argument;
}
