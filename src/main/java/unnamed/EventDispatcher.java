/*
 * One Kotlin one-argument function whose kind picks its job. Kind 0 takes the auth state machine,
 * refreshes it and publishes unless the handler has stopped. Kind 1 takes an action and starts an
 * asynchronous run of a kind 2 dispatcher, whose result TagDelivery passes to that action. Kind 2
 * maps a state machine to the current session id. Owner is cast to AuthHostHandler only for kinds
 * 0 and 1.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs work against the auth host. Kind 0 (on resume) refreshes the stored auth state and
 * publishes it. Kind 1 is the billing connector's dispatcher: invoked with a one-argument action,
 * it reads the current account tag (the signed-in session id, or null when signed out) on the
 * auth worker and hands it to the action on the main thread. Kind 2 is that read itself.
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
                // The refresh always runs, but once the handler is stopped the refreshed state is
                // no longer published.
                if (!handler.stopped) {
                    handler.hostRegistry.publishState();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                AuthHostHandler handler = (AuthHostHandler) owner;
                Function1 action = (Function1) arg;
                // The tag is read on the auth worker; the action gets it (null if the read failed).
                handler.hostRegistry.runAsync(new EventDispatcher(null, 2), new TagDelivery(action));
                return Unit.INSTANCE;
            }
            // Kind 2 and any other kind value land here and treat the argument as a state machine.
            default: {
                AuthStateMachine machine = (AuthStateMachine) arg;
                AuthState state = machine.state();
                // A null state or a null session both give a null tag, the same value as signed
                // out.
                AccountSession session = state != null ? state.sessionData : null;
                return session != null ? session.sessionId : null;
            }
        }
    }

    /** Hands the tag read to the action; a failed read counts as no account (null). */
    static final class TagDelivery implements kotlin.jvm.functions.Function2 {
        final Function1 action;

        TagDelivery(Function1 action) {
            this.action = action;
        }

        @Override
        public Object invoke(Object tag, Object error) {
            // When error is non-null any tag is discarded, so the action cannot tell a failed read
            // from a signed-out user.
            action.invoke(error == null ? tag : null);
            return Unit.INSTANCE;
        }
    }
}
