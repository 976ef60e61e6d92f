/*
 * Worker-side step of a source verification. invoke starts the task with a Continuation, and that
 * Continuation later schedules the task's answer through the registration as a kind 5
 * BackgroundTask. If the task throws synchronously, the cleanup runs and a DeferredTask carrying
 * the error is launched instead. Both paths launch with the same kind 5 onClosed DeferredTask,
 * which runs if the registration closes first. The shared released Holder ties the slot release
 * together across all these objects.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Runs one queued source verification on the worker. The task gets the registration and a
 * continuation; whatever result it hands the continuation (a Function0 that answers the caller)
 * is run on the main thread, after the verification slot is released (BackgroundTask kind 5, which
 * also runs the cleanup if the answer fails). A task that throws has its cleanup run, the slot
 * released and the failure reported under the stage.
 */
public final class VerificationTask implements Function1 {
    public final Function2 task;
    public final Function0 cleanup;
    public final SourceHostController host;
    public final ResultCallback callback;
    public final String stage;
    public final Holder released;
    public final int kind;

    public VerificationTask(Function2 task, Function0 cleanup, SourceHostController host, ResultCallback callback,
            String stage, Holder released, int kind) {
        this.task = task;
        this.cleanup = cleanup;
        this.host = host;
        this.callback = callback;
        this.stage = stage;
        this.released = released;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        Registration registration = (Registration) o;
        // Built once per run and handed to both the Continuation and the failure path, so either
        // launch falls back to the same close handler.
        Function0 onClosed = new DeferredTask(cleanup, host, callback, stage, released, 5);
        try {
            task.invoke(registration, new Continuation(this, registration, onClosed));
        } catch (Throwable failure) {
            // An Exception is reported as it is. Any other Throwable, such as an Error, becomes a
            // decode_failed AssetException whose message is String.valueOf of the original, so a
            // null message becomes the text "null".
            Exception error = failure instanceof Exception ? (Exception) failure
                    : new AssetException("decode_failed", String.valueOf(failure.getMessage()), false);
            try {
                cleanup.invoke();
            } catch (Exception ignored) {
                // The original failure is the one reported.
            }
            // Cleanup has already run by this point, so the launched task carries only the error,
            // the stage and the released Holder.
            registration.launch(new DeferredTask(host, callback, error, stage, released), onClosed);
        }
        return kotlin.Unit.INSTANCE;
    }

    /** Hands the task's answer to the main thread. */
    public static final class Continuation implements Function1 {
        public final VerificationTask owner;
        public final Registration registration;
        public final Function0 onClosed;

        public Continuation(VerificationTask owner, Registration registration, Function0 onClosed) {
            this.owner = owner;
            this.registration = registration;
            this.onClosed = onClosed;
        }

        @Override
        public Object invoke(Object answer) {
            VerificationTask task = this.owner;
            // The answer is cast to Function0, so the task must hand over a Function0; anything
            // else fails here with ClassCastException.
            registration.launch(new BackgroundTask((Function0) answer, task.cleanup, task.host, task.callback,
                    task.stage, task.released, 5), onClosed);
            return kotlin.Unit.INSTANCE;
        }
    }
}
