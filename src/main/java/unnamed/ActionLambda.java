/*
 * Wraps an action so it can be run against a Registration scope, in two modes chosen by classId.
 * In mode 0 the target is a Function2 action, called with the scope and a nested mode-1 instance.
 * If that call throws, onError runs and a DeferredTask holding the exception is passed to the
 * scope's launch. In mode 1, each Function0 block handed to the instance is wrapped in a
 * BackgroundTask and passed to the same scope's launch together with an ActionCallback.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionLambda implements Function1 {
    /** Selects which of the two lambda bodies {@link #invoke} runs. */
    public final int classId;
    public final Object target;
    public final Function0 onError;
    public final ResultCallback callback;
    public final SourceHostController controller;
    public final String label;
    public final Holder holder;

    public ActionLambda(Object target, Function0 onError, ResultCallback callback, SourceHostController controller, String label, Holder holder, int classId) {
        this.classId = classId;
        this.target = target;
        this.onError = onError;
        this.callback = callback;
        this.controller = controller;
        this.label = label;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (classId) {
            case 0: {
                Function2 action = (Function2) target;
                Registration scope = (Registration) argument;
                try {
                    // The nested instance gets the scope as its target, which is why the default
                    // branch casts target to Registration.
                    action.invoke(scope, new ActionLambda(scope, onError, callback, controller, label, holder, 1));
                } catch (Exception e) {
                    onError.invoke();
                    scope.launch(new DeferredTask(controller, callback, e, label, holder), new DefaultHandler(0));
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Registration scope = (Registration) target;
                Function0 block = (Function0) argument;
                scope.launch(new BackgroundTask(block, onError, controller, callback, label, holder, 5), new ActionCallback(onError, holder, callback, 9));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
