/*
 * Packs several posted jobs into one Runnable class. The constructor stores three untyped slots
 * and a kind, and run() casts the slots to the types that kind expects and does that job. The code
 * that builds each task fixes the slot order, so a mismatch shows up as a ClassCastException only
 * when the task runs. The WebExtractor kinds compare the session's stored task with this very
 * instance, so a check that has been replaced or cleared does nothing. Kinds 2 and 12 do their
 * work on the calling thread and post only the answer to a main-thread Handler.
 */
package unnamed;

import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One Runnable whose job is chosen by kind; first, second and third hold what that kind needs.
 * - 2: StateNotifier.runAsync: runs the operation (Function1) on the store's value on the worker,
 *   then hands (value, exception) to the Function2 on the main thread.
 * - 3: StateNotifier.publishState: sends the message to each listed listener still registered.
 * - 4: a billing response posted to the main thread (billing area).
 * - 6: WebExtractor's 2 s fallback when the page script has not answered: ends with no_media.
 * - 20: WebExtractor's start check, posted before the page load: the hidden WebView runs unless the
 *   activity is going away. 21: its 25 s limit: the extraction ends with timeout.
 * - 12: ModuleManager.runOperation: runs the module job, frees the busy slot, answers on the main
 *   thread and then lets a pending activation run.
 * - 13: ArtifactDownloader's answer: success with the byte count, or the failure reason.
 * - 0: (3-argument form) an image asset's encode step (media area).
 */
public final class ThreeSlotRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Selects the branch in run(), and the meaning of first, second and third depends entirely on
     * it.
     */
    public final int kind;

    public ThreeSlotRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /**
     * The three-argument form always sets kind 0, which has no case in run() and so reaches the
     * default branch.
     */
    public ThreeSlotRunnable(Object first, Object second, Object third) {
        this(first, second, third, 0);
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                Function1 operation = (Function1) first;
                StateNotifier notifier = (StateNotifier) second;
                Function2 onResult = (Function2) third;
                // Both locals stay null when the operation returns null, so the callback then sees
                // (null, null).
                Object value = null;
                Exception failure = null;
                try {
                    // Reads the store's value when the task runs, not when it was posted.
                    value = operation.invoke(notifier.store.getValue());
                } catch (Exception e) {
                    failure = e;
                }
                // Copies into effectively final locals so the lambda can capture them, and the
                // callback always runs on the main Handler, never on this thread.
                Object reply = value;
                Exception error = failure;
                notifier.mainHandler.post(() -> onResult.invoke(reply, error));
                return;
            }
            case 3: {
                List keys = (List) first;
                StateNotifier notifier = (StateNotifier) second;
                Map message = (Map) third;
                // Walks the key list taken before posting, and each lookup holds the listeners
                // lock only for the get, so the lock is not held while a listener runs.
                for (Object key : keys) {
                    Object listener;
                    // A listener removed since the snapshot is skipped.
                    synchronized (notifier.listeners) {
                        listener = notifier.listeners.get(key);
                    }
                    if (listener != null) {
                        ((Function1) listener).invoke(message);
                    }
                }
                return;
            }
            case 6: {
                WebExtractor controller = (WebExtractor) first;
                SessionHandle session = (SessionHandle) second;
                // Only the check still registered on the session may end it.
                if (session.mediaCheck == this && controller.isActive(session)) {
                    // Clears the registration, then ends the session with no result.
                    session.mediaCheck = null;
                    controller.finish(session, null, "no_media");
                }
                return;
            }
            case 20: {
                WebExtractor controller = (WebExtractor) first;
                SessionHandle session = (SessionHandle) second;
                // Returns if a newer start check has replaced this one or the session is no longer
                // active; otherwise it clears the slot so this check counts only once.
                if (session.startCheck != this || !controller.isActive(session)) {
                    return;
                }
                session.startCheck = null;
                android.app.Activity activity = (android.app.Activity) controller.activity;
                // An activity already going away ends the extraction before the page loads.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    controller.finish(session, null, "cancelled");
                    return;
                }
                // Resumes the hidden WebView; resumeTimers acts on the JavaScript timers of every
                // WebView in the process, not just this one.
                session.webView.onResume();
                session.webView.resumeTimers();
                return;
            }
            case 21: {
                WebExtractor controller = (WebExtractor) first;
                SessionHandle session = (SessionHandle) second;
                // Ends the extraction only if this task is still the session's registered timeout
                // and the session is active.
                if (session.timeoutTask == this && controller.isActive(session)) {
                    controller.finish(session, null, "timeout");
                }
                return;
            }
            case 12: {
                ModuleManager manager = (ModuleManager) first;
                Function0 operation = (Function0) second;
                ResultCallback result = (ResultCallback) third;
                Object value = null;
                String code = null;
                String message = null;
                try {
                    value = operation.invoke();
                } catch (Throwable failure) {
                    // A PluginError that carries its own code passes that code to the caller,
                    // while any other Throwable, Errors included, becomes module_operation_failed
                    // and logs only its simple class name; the message is the same in both cases.
                    if (failure instanceof PluginError && ((PluginError) failure).code != null) {
                        code = ((PluginError) failure).code;
                    } else {
                        code = "module_operation_failed";
                        manager.logDiagnostic("operation class=" + failure.getClass().getSimpleName());
                    }
                    message = "Module operation failed";
                } finally {
                    // Runs on success and on failure alike, so activeOperation and busyCount are
                    // always reset before the answer is posted and before a pending activation is
                    // tried.
                    manager.activeOperation = null;
                    ModuleManager.busyCount.set(0);
                }
                Object reply = value;
                String errorCode = code;
                String errorMessage = message;
                manager.mainHandler.post(() -> {
                    if (errorCode == null) {
                        result.success(reply);
                    } else {
                        result.error(errorCode, errorMessage, null);
                    }
                });
                // Called on this worker thread after the answer is posted, so the answer is
                // already queued on the main thread when a pending activation starts.
                manager.activatePendingIfReady();
                return;
            }
            case 13: {
                String reason = (String) first;
                ResultCallback callback = (ResultCallback) second;
                ProgressCounter progress = (ProgressCounter) third;
                // A null reason means success, and the reply then carries the byte count read so
                // far, for example {bytesReceived=1048576}.
                if (reason == null) {
                    LinkedHashMap<String, Object> reply = new LinkedHashMap<>();
                    reply.put("bytesReceived", progress.bytesRead);
                    callback.success(reply);
                } else {
                    // The reason string becomes the error code, and the message is always the same
                    // text.
                    callback.error(reason, "Module download failed", null);
                }
                return;
            }
            case 4: {
                // Purchases updated after a purchase flow: the launch is over; the owner's listener
                // gets the response once the current account tag is read (ActionFunction 1).
                BillingConnector controller = (BillingConnector) first;
                BillingOwner owner = (BillingOwner) second;
                ResponseStatus status = (ResponseStatus) third;
                // A response that arrives after the connector's owner has changed is ignored.
                if (!controller.isOwner(owner)) {
                    return;
                }
                // Clears isPaused before handing the ActionFunction to the connector's dispatcher.
                controller.isPaused = false;
                controller.dispatcher.invoke(new ActionFunction(controller, owner, status, 1));
                return;
            }
            // Any kind without its own case, including 0, throws instead of silently doing
            // nothing.
            default:
                // Kind 0 runs code of the media area, whose types are not written yet.
                throw new UnsupportedOperationException("ThreeSlotRunnable kind " + kind);
        }
    }
}
