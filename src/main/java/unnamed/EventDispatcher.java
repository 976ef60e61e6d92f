package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs work against the auth host. Kind 0 (on resume) refreshes the stored auth state and
 * publishes it. Kind 1 is the billing connector's dispatcher: invoked with a one-argument action,
 * it reads the current account tag (the signed-in session id, or null when signed out) on the
 * auth worker and hands it to the action. Kind 2 is that read itself.
 */
public final class EventDispatcher implements Function1 {
    public final Object owner;
    public final int kind;

    public EventDispatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0: {
                AuthHostHandler handler = (AuthHostHandler) owner;
                AuthStateMachine machine = (AuthStateMachine) arg;
                // Expired attempts and receipts are retired before the state goes out.
                machine.refresh();
                if (!handler.stopped) {
                    handler.hostRegistry.publishState();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                AuthHostHandler handler = (AuthHostHandler) owner;
                Function1 action = (Function1) arg;
                handler.hostRegistry.runAsync(new EventDispatcher(action, 2), new TagFailure(action));
                return Unit.INSTANCE;
            }
            default: {
                Function1 action = (Function1) owner;
                AuthStateMachine machine = (AuthStateMachine) arg;
                AuthState state = machine.state();
                AccountSession session = state != null ? state.sessionData : null;
                action.invoke(session != null ? session.sessionId : null);
                return Unit.INSTANCE;
            }
        }
    }

    /** A failed state read counts as no account: the action runs with a null tag. */
    static final class TagFailure implements kotlin.jvm.functions.Function2 {
        final Function1 action;

        TagFailure(Function1 action) {
            this.action = action;
        }

        @Override
        public Object invoke(Object ignored, Object error) {
            action.invoke(null);
            return Unit.INSTANCE;
        }
    }
}
