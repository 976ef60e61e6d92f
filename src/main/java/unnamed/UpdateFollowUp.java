/*
 * A Kotlin Function0 that carries a controller, a request and a kind chosen by its creator, and
 * acts on them when invoked.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Runs after an in-app update event was handed on: kind 0 completes the update request as
 * successful.
 */
public final class UpdateFollowUp implements Function0 {
    public final InAppUpdateController controller;
    public final ResultCallback request;
    public final int kind;

    public UpdateFollowUp(InAppUpdateController controller, ResultCallback request, int kind) {
        this.controller = controller;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Any other kind does nothing, yet invoke still returns Unit, as Function0 requires.
        if (kind == 0) {
            controller.completeRequest(request, true);
        }
        return kotlin.Unit.INSTANCE;
    }
}
