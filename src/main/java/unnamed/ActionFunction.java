/*
 * Packs five unrelated callbacks into one Function1 class. The constructor captures three objects
 * and a case index, and invoke casts those objects and its single argument to the types that case
 * expects. A caller must therefore pair each index with matching argument types, or a
 * ClassCastException is thrown. Case 0 starts an asynchronous dispatch, case 1 posts drawing work
 * to a main-thread handler, and case 2 finishes a pending in-app update request. Case 3 opens an
 * operation and launches either a build or a failure report, and every other index checks storage
 * space before forwarding an integer. Every case returns Unit.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// One-argument callback; caseIndex selects which of several bound actions runs on the three captured arguments.
public final class ActionFunction implements Function1 {
    public final int caseIndex;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    /**
     * The parameter order differs from the field order: obj goes to arg0, the second parameter to
     * arg1, obj2 to arg2, and caseIndex comes last.
     */
    public ActionFunction(Object obj, Object arg1, Object obj2, int caseIndex) {
        this.caseIndex = caseIndex;
        this.arg0 = obj;
        this.arg1 = arg1;
        this.arg2 = obj2;
    }

    @Override
    public final Object invoke(Object controls) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.caseIndex) {
            case 0: {
                AuthHostHandler appUiMediaHost = (AuthHostHandler) this.arg0;
                FrameSizeController sizeController = (FrameSizeController) this.arg1;
                BillingCallbacks resultCallback = (BillingCallbacks) this.arg2;
                AuthLoginBeginRequest accepted = (AuthLoginBeginRequest) controls;
                // Calling getClass is used only as a null check, so a null argument throws
                // NullPointerException before any work is done.
                accepted.getClass();
                String str = (String) sizeController.method;
                // Hands a DispatchFunction, built from the controller's method string, the host
                // and the accepted request, to hostRegistry.runAsync. A MultiFunction wrapping
                // resultCallback is passed along with it.
                appUiMediaHost.hostRegistry.runAsync(new DispatchFunction(str, null, appUiMediaHost, accepted, 1), new MultiFunction(1, resultCallback));
                return unit;
            }
            case 1: {
                BillingConnector accountsHost = (BillingConnector) this.arg0;
                BillingOwner helperHost = (BillingOwner) this.arg1;
                ResponseStatus pending = (ResponseStatus) this.arg2;
                String callId = (String) controls;
                // Posting to mainHandler makes the DrawRunnable run on that handler's thread
                // rather than the caller's, and it carries the call id taken from controls.
                accountsHost.mainHandler.post(new DrawRunnable(accountsHost, helperHost, callId, pending, 0));
                return unit;
            }
            case 2: {
                InAppUpdateController updateController = (InAppUpdateController) this.arg0;
                ResultCallback request = (ResultCallback) this.arg1;
                AppUpdateManager renderContext = (AppUpdateManager) this.arg2;
                UpdateStatus result = (UpdateStatus) controls;
                // A result is ignored once the controller is released or when request is no longer
                // the pending one, so a late callback cannot complete a newer request.
                if (!updateController.released && updateController.pendingRequest == request) {
                    // Only status 11 after an install was requested goes on to completion. Any
                    // other status, or no install request, completes the request with false.
                    if (updateController.installRequested && result.status == 11) {
                        // The pending timeout is removed and the field cleared before completing,
                        // so the timeout cannot later act on this same request.
                        TimeoutTask timeoutCancel = updateController.pendingTimeout;
                        if (timeoutCancel != null) {
                            updateController.mainHandler.removeCallbacks(timeoutCancel);
                        }
                        updateController.pendingTimeout = null;
                        try {
                            // An exception from completeUpdate or from either enqueue step falls
                            // to the catch below, which completes the request with false.
                            PublicWebMediaController mediaController = renderContext.completeUpdate();
                            CallbackAdapter entryDispatch = new CallbackAdapter(updateController, 4, request);
                            DispatchAction action = new DispatchAction(28, entryDispatch);
                            mediaController.getClass();
                            AssetRegistry registry = (AssetRegistry) mediaController.handler;
                            DispatchTarget target = DispatchTargets.DEFAULT;
                            // Two tasks go to the same registry and target in order: first the
                            // CallbackAdapter dispatch, then the UpdateFollowUp. unregister is
                            // called after each one.
                            registry.enqueue(new ScheduledTask(target, action));
                            mediaController.unregister();
                            UpdateFollowUp emitPause = new UpdateFollowUp(updateController, request, 0);
                            registry.enqueue(new ScheduledTask(target, emitPause));
                            mediaController.unregister();
                        } catch (Exception e2) {
                            updateController.completeRequest(request, false);
                        }
                    } else {
                        updateController.completeRequest(request, false);
                    }
                }
                return unit;
            }
            case 3: {
                final SourceHostController sourceHost = (SourceHostController) this.arg0;
                final Function0 build = (Function0) this.arg1;
                final Function1 resultCallback = (Function1) this.arg2;
                Registration accepted = (Registration) controls;
                accepted.getClass();
                try {
                    // These steps run in order, and the cache accessors' return values are
                    // discarded. An exception anywhere in the try launches the TaskRunner failure
                    // path instead of the build.
                    sourceHost.ensureOperationOpen(accepted);
                    sourceHost.sourceCache();
                    sourceHost.documentCache();
                    sourceHost.editCache();
                    sourceHost.copyCache(); sourceHost.normalizedEditStore();
                    accepted.launch(new ActionThunk(6, build), new DigestReader(0));
                } catch (Exception defect) {
                    accepted.launch(new TaskRunner(resultCallback, 9, defect), new DigestReader(0));
                }
                return unit;
            }
            default: {
                final AssetLoader assetLoader = (AssetLoader) this.arg0;
                File captureSurface = (File) this.arg1;
                final PrepareOperationTask invoke = (PrepareOperationTask) this.arg2;
                Integer value = (Integer) controls;
                value.getClass();
                SourceResourcePolicy sourceResourcePolicy = assetLoader.resourcePolicy;
                // The budget is total storage minus this file's length, clamped to zero. For
                // example, a total of 500 with a file of 800 gives -300, which becomes 0.
                long capturingCancellation = captureSurface.length();
                long availableBudget = assetLoader.storage.totalSize() - captureSurface.length();
                if (availableBudget < 0) {
                    availableBudget = 0;
                }
                File targetParent = captureSurface.getParentFile();
                // getParentFile returns null for a path without a parent, and this check then
                // throws NullPointerException.
                targetParent.getClass();
                // checkSpace receives the file length, the clamped budget and the parent
                // directory's usable bytes. The integer is forwarded only if this call returns
                // normally.
                sourceResourcePolicy.checkSpace(capturingCancellation, availableBudget, targetParent.getUsableSpace());
                invoke.invoke(value);
                return unit;
            }
        }
    }
}
