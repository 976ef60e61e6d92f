/*
 * A single Runnable that carries out one of several unrelated deferred actions, chosen by the
 * integer type, with target and payload cast to whatever that branch expects. Type 0 delivers a
 * finished future's result or failure to a holder, building image formats on the image path. Type
 * 1 polls export progress and reposts itself every 200 ms. Type 3 drains a dispatcher's task
 * queue. Type 5 completes a sign-in, types 6 and 7 report billing results, and type 8 and every
 * unmatched type notify listeners under a lock. Callers must pair each type with the matching
 * target and payload, because no cast is checked.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class DispatchRunnable implements Runnable {

    public final int type;
    /**
     * Not final because type 3 replaces it with each next task while draining the queue, so a
     * re-dispatched instance resumes at the first unrun task.
     */
    public Object target;
    public final Object payload;

    /**
     * Argument order here is target, type, payload; the four-argument overload takes payload
     * first.
     */
    public DispatchRunnable(Object target, int type, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    public DispatchRunnable(Object payload, Object target, int type, boolean ignored) {
        // Payload comes first here; the flag only selects this overload.
        this.type = type;
        this.payload = payload;
        this.target = target;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void run() {
        switch (type) {
        case 0: {
            TypedHolder holder = (TypedHolder) payload;
            Future future = (Future) target;
            Throwable error = null;
            // Only BaseFuture instances get the non-blocking failure check; other futures go
            // straight to the blocking read below.
            if (future instanceof BaseFuture) {
                BaseFuture baseFuture = (BaseFuture) future;
                // Trusted futures expose a stored failure without blocking.
                if (baseFuture instanceof TrustedFutureBase) {
                    Object value = baseFuture.value;
                    if (value instanceof FailureValue) {
                        error = ((FailureValue) value).exception;
                    }
                }
                if (error != null) {
                    holder.reportError(error);
                    return;
                }
            }

            Object result;
            try {
                // The done check sits inside the try, so anything it throws for an unfinished
                // future is caught below and reported like any other failure.
                MediaExportSupport.checkStateFormatted(future.isDone(), "Future was expected to be done: %s", future);
                result = GainmapUtils.getUninterruptibly(future);
            } catch (ExecutionException e) {
                holder.reportError(e.getCause());
                return;
            } catch (Throwable t) {
                holder.reportError(t);
                return;
            }

            // Kind 21 only marks its tracker done and ignores the result; every other kind treats
            // the result as a Bitmap for the image path.
            switch (holder.kind) {
                case 21 -> ((CompletionTracker) holder.value).done.set(true);
                default -> {
                    Bitmap croppedImage = (Bitmap) result;
                    ((ImageAssetSource) holder.value).progress = 50;
                    FormatBuilder textInfoBuilder = new FormatBuilder();
                    textInfoBuilder.height = croppedImage.getHeight();
                    textInfoBuilder.width = croppedImage.getWidth();
                    textInfoBuilder.sampleMimeType = MimeTypes.normalize("image/raw");
                    textInfoBuilder.colorInfo = ColorInfo.DEFAULT;
                    AudioSource audioFormat = new AudioSource(textInfoBuilder);

                    // The listener is always given the raw format; the submitted task gets
                    // "image/jpeg_r" only when HDR is retained, SDK is at least 34 and the bitmap
                    // has a gainmap.
                    AudioSource jpegFormat = audioFormat;
                    if (((ImageAssetSource) holder.value).retainHdr && Build.VERSION.SDK_INT >= 34 && croppedImage.hasGainmap()) {
                        FormatBuilder jpegBuilder = audioFormat.copyBuilder();
                        jpegBuilder.sampleMimeType = MimeTypes.normalize("image/jpeg_r");
                        jpegFormat = new AudioSource(jpegBuilder);
                    }
                    // A RuntimeException from either call is wrapped with code 1000 and passed to
                    // onError instead of escaping run().
                    try {
                        ((ImageAssetSource) holder.value).listener.onTrackAdded(2, audioFormat);

                        ((ImageAssetSource) holder.value).executor.submit(new ThreeSlotRunnable(
                                holder, croppedImage, jpegFormat));
                    } catch (RuntimeException e) {
                        ((ImageAssetSource) holder.value).listener.onError(ExportException.wrap(e, 1000));
                    }
                }
            }
            return;
        }
        case 1: {
            PreviewSession session = (PreviewSession) target;
            TempFile exportJob = (TempFile) payload;
            // A superseded, cancelled, finished or disposed job stops polling here: its timer is
            // cancelled and nothing is reposted.
            if (session.exportJob != exportJob || exportJob.cancelled || exportJob.finished
                    || GainmapUtils.nullSafeEquals(session.state, "disposed")) {
                session.cancelExportTimer(exportJob);
                return;
            }

            Integer percent;
            ProgressHolder progressHolder = new ProgressHolder(0, 0);
            // Any exception from getProgress counts as no value, so polling keeps going rather
            // than failing.
            try {
                // State 2 means a progress value is available.
                if (exportJob.runner.getProgress(progressHolder) == 2) {
                    percent = progressHolder.value;
                } else {
                    percent = null;
                }
            } catch (Exception e) {
                percent = null;
            }
            var state = exportJob.progressWatch;
            Map<String, Object> payload = null;
            // Events go out only while the watch is armed and before finalizing has been reported.
            if (state.armed && !state.finalizingReported) {
                Integer clamped = null;
                if (percent != null) {
                    int p = percent;
                    // Values outside 0..100 are dropped and 100 is capped at 99, so processing
                    // never shows complete: 42 stays 42, 100 becomes 99, 120 becomes null.
                    if (p >= 0 && p < 101) clamped = p; else clamped = null;
                    if (clamped != null) {
                        int c = clamped;
                        clamped = c > 99 ? 99 : c;
                    } else {
                        clamped = null;
                    }
                }
                Integer previous = state.lastPercent;
                // Progress never goes backwards and a null previous counts as 0: previous 60 with
                // new 40 gives 60; with no new value the previous one is kept.
                Integer next = clamped != null
                        ? (Integer) Math.max(previous != null ? previous : 0, clamped)
                        : previous;
                // The first tick always emits, even without a percent; later ticks emit only on
                // change, so previous 60 and next 60 sends nothing.
                if (!state.reported || !GainmapUtils.nullSafeEquals(next, previous)) {
                    state.reported = true;
                    state.lastPercent = next;
                    Map<String, Object> base = java.util.Collections.singletonMap("stage", "processing");
                    Map<String, Object> extra = next != null
                            ? java.util.Collections.singletonMap("percent", next)
                            : EmptyMapHolder.EMPTY;
                    payload = MapUtils.merge(base, extra);
                }
            }

            if (payload != null) {
                session.emitEvent(
                        exportJob.envelope,
                        "exportProgress",
                        MapUtils.merge(java.util.Collections.singletonMap("jobId", exportJob.jobId), payload));
            }

            // Same test as at entry: only a still-active job reposts, so polling repeats every 200
            // ms until it is superseded, cancelled, finished or disposed.
            if (session.exportJob == exportJob
                    && !exportJob.cancelled
                    && !exportJob.finished
                    && !GainmapUtils.nullSafeEquals(session.state, "disposed")) {
                session.handler.postDelayed(this, 200);
            }
            return;
        }
        case 2:
            CharStream stream = (CharStream) target;
            Typeface typeface = (Typeface) payload;
            ((TypefaceCallback) stream.delegate).onTypefaceRetrieved(typeface);
            return;
        case 3: {
            BoundedDispatcher task = (BoundedDispatcher) payload;
            CoroutineDispatcher dispatcher = task.dispatcher;
            int i = 0;
            while (true) {
                try {
                    ((Runnable) target).run();
                } catch (Throwable t) {
                    // A failing task is reported through handleException with an empty context and
                    // the loop moves on to the next task.
                    AtomicHelper.handleException(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, t);
                }

                Runnable next = task.nextTask();
                if (next == null) break;
                target = next;
                i++;
                // After 16 tasks, yield to the dispatcher if it wants to run elsewhere.
                if (i < 16 || !dispatcher.isDispatchNeeded(task)) {
                    continue;
                }

                dispatcher.dispatch(task, this);
                break;
            }
            return;
        }
        case 4:
            ((ValueConsumer) target).accept(payload);
            return;
        case 5: {
            SignInHandler resolution = (SignInHandler) payload;
            SignInResponse coordinator = (SignInResponse) target;

            // Status code 0 takes the success path; any other sign-in result goes straight to the
            // callback.
            if (coordinator.connectionResult.statusCode == 0) {
                AccountResolution signInResult = coordinator.resolveAccountResponse;
                MediaUtils2.checkNotNull(signInResult);
                ConnectionStatus resolveResult = signInResult.connectionResult;
                if (resolveResult.statusCode != 0) {
                    // Sign in succeeded but resolve account failed.
                    Log.wtf("SignInCoordinator",
                            "Sign-in succeeded with resolve account failure: " + resolveResult,
                            new Exception());
                    resolution.callback.dispatchEvent(resolveResult);
                } else {
                    ApiClientConnection apiManager = resolution.callback;
                    IBinder binder = signInResult.accountAccessorBinder;
                    AccountAccessor resolvedAccountAccessor;
                    // A null binder gives no accessor; otherwise an in-process AccountAccessor is
                    // used directly and a remote binder is wrapped in a proxy.
                    if (binder == null) {
                        resolvedAccountAccessor = null;
                    } else {
                        int stubCode = AccountAccessorStub.CODE;
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (localInterface instanceof AccountAccessor) {
                            resolvedAccountAccessor = (AccountAccessor) localInterface;
                        } else {
                            resolvedAccountAccessor = new AccountAccessorProxy(binder);
                        }
                    }
                    Set resolvedScopes = resolution.scopes;
                    // Accessor and scopes are stored on the manager either way, but the remote
                    // service is requested now only if it is already connected; missing data
                    // dispatches a status with code 4.
                    if (resolvedAccountAccessor != null && resolvedScopes != null) {
                        apiManager.accountAccessor = resolvedAccountAccessor;
                        apiManager.scopes = resolvedScopes;
                        if (apiManager.connected) {
                            ((RemoteClient) apiManager.client).getRemoteService(resolvedAccountAccessor, resolvedScopes);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        apiManager.dispatchEvent(new ConnectionStatus(4, null, null));
                    }
                }
            } else {
                resolution.callback.dispatchEvent(coordinator.connectionResult);
            }
            // Runs on every path of this case, so the client is disconnected whether sign-in
            // succeeded or not.
            resolution.client.disconnect();
            return;
        }
        case 6: {
            var hrSvc = (BillingLauncher) target;
            var status = (ResponseStatus) payload;
            var receiver = hrSvc.broadcastManager;
            var callback = (PairCallbacks) receiver.listener;
            // With no listener the status is dropped after a warning.
            if (callback != null) {
                callback.postResult(status);
            } else {
                LogHelper.warn("BillingClient", "No valid listener is set in BroadcastManager");
            }
            return;
        }
        case 7: {
            var hrSvc = (BillingLauncher) target;
            var callback = (PostingCallback) payload;
            // The fallback result is recorded with codes 24 and 7 and then posted with an empty
            // plan.
            var result = BillingResponses.FALLBACK_RESULT;
            hrSvc.recordResult(24, 7,
                    result);

            var defaultList = ListDefaults.EMPTY;
            var emptyList = java.util.Collections.emptyList();
            callback.postItem(result, new SegmentPlan(emptyList, emptyList));
            return;
        }
        case 8: {
            // The listener runs while holding the registration's lock, so it cannot overlap other
            // code synchronized on that lock.
            synchronized (((ListenerRegistration) payload).lock) {
                ((CompleteListener) ((ListenerRegistration) payload).listener).onComplete((PublicWebMediaController) target);
                return;
            }
        }
        default: {
            // Reached by every type not matched above; the success listener receives the
            // controller's result.
            synchronized (((ListenerRegistration) payload).lock) {
                ((SuccessListener) ((ListenerRegistration) payload).listener).onSuccess(((PublicWebMediaController) target).getResult());
                return;
            }
        }
        }
    }

    @Override
    public String toString() {
        // Only type 0 gets a custom description, built by adding the holder as a value entry to a
        // helper named after this class; other types use Object.toString.
        return switch (type) {
            case 0 -> {
                Allocator helper = new Allocator(DispatchRunnable.class.getSimpleName(), 26);
                TypedHolder holder = (TypedHolder) payload;
                ValueHolder entry = new ValueHolder(11, false);
                ((ValueHolder) helper.current).next = entry;
                helper.current = entry;
                entry.value = holder;
                yield helper.toString();
            }
            default -> super.toString();
        };
    }
}
