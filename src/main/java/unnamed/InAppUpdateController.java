/*
 * Serves the update method channel through the Play in-app update service. The calls obtain the
 * service through getAppUpdateManager, which creates it only for apps installed by the store
 * package and registers installStateListener on it. checkForUpdate stores updateAvailable,
 * versionCode and installStatus for startUpdate and buildStatusMap to read, so startUpdate fails
 * while updateAvailable is still false, as it is before any check. Concurrent checks queue in
 * pendingCallbacks and share one answer, while completeUpdate keeps a single pendingRequest.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import dev.local.videoeditor.MainActivity;

import java.util.ArrayList;
import java.util.Map;

public final class InAppUpdateController implements MethodChannelHandler {
    /**
     * Required installer; any other installer, or a failed lookup, yields no manager.
     */
    private static final String UPDATE_OWNER = "com.android.vending";
    public final Activity activity;
    public AppUpdateManager appUpdateManager;
    public boolean installRequested;
    public InstallStateHolder installStateListenerHolder;
    public BillingListener listener;
    public final Handler mainHandler;
    public Integer versionCode;
    public Integer installedVersionCode;
    public boolean updateAvailable;
    /**
     * Once true, checks fail, completeUpdate answers false, getAppUpdateManager returns null and
     * completeRequest stops answering.
     */
    public boolean released;
    public final InstallStateCallback installStateListener;
    public int attemptCount;
    /**
     * The one completeUpdate result awaiting an answer; completeRequest clears it together with
     * pendingTimeout.
     */
    public ResultCallback pendingRequest;
    public TimeoutTask pendingTimeout;
    public final ArrayList pendingCallbacks;
    public TimeoutRunnable timeoutTask;
    public int retryCount;
    public Integer installStatus;
    public boolean foreground;

    public InAppUpdateController(MainActivity activity) {
        this.activity = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.pendingCallbacks = new ArrayList();
        this.installStateListener = new InstallStateCallback(this);
    }

    @Override
    public final void setListener(BillingListener ibillinglistener) {
        this.listener = ibillinglistener;
    }

    /**
     * Maps Play install-status codes to channel names: 1 and 2 both read as downloading, and
     * uncovered codes such as 4 give null.
     */
    public static String installStatusName(int i) {
        switch (i) {
            case 1:
            case 2:
                return "downloading";
            case 3:
                return "installing";
            case 5:
                return "failed";
            case 6:
                return "cancelled";
            case 11:
                return "downloaded";
            default:
                return null;
        }
    }

    /**
     * Answers f only while it is the current pendingRequest and the controller is not released, so
     * a replaced or settled request gets no second answer here; its timeout is removed first so it
     * cannot fire afterwards.
     */
    public final void completeRequest(ResultCallback f, boolean z) {
        if (!this.released && f == this.pendingRequest) {
            TimeoutTask runnableTimeoutTask = this.pendingTimeout;
            if (runnableTimeoutTask != null) {
                this.mainHandler.removeCallbacks(runnableTimeoutTask);
            }

            this.pendingTimeout = null;
            this.pendingRequest = null;
            f.success(z);
        }
    }

    /**
     * Settles every queued check at once after cancelling the check timeout: a null map fails each
     * with PLAY_UPDATE_UNAVAILABLE, otherwise all receive the same map.
     */
    public final void notifyPendingCallbacks(Map map) {
        TimeoutRunnable timeoutTask = this.timeoutTask;
        if (timeoutTask != null) {
            this.mainHandler.removeCallbacks(timeoutTask);
        }

        this.timeoutTask = null;
        ArrayList pendingCallbacks = this.pendingCallbacks;
        // Copying and clearing before replying means a callback that starts a new check opens a
        // fresh round rather than joining this one.
        Iterable iterable = CollectionUtils.snapshot(pendingCallbacks);
        pendingCallbacks.clear();
        for (ResultCallback f : (Iterable<ResultCallback>) iterable) {
            if (map == null) {
                f.error("PLAY_UPDATE_UNAVAILABLE", "Play update check unavailable", null);
                continue;
            }
            f.success(map);
        }
    }

    /**
     * A created manager is cached, so the installer lookup and listener registration happen once;
     * a null result is not cached and is retried on the next call.
     */
    public final AppUpdateManager getAppUpdateManager() {
        if (this.released) {
            return null;
        }
        AppUpdateManager cAppUpdateManager = this.appUpdateManager;
        if (cAppUpdateManager != null) {
            return cAppUpdateManager;
        }
        String installer;
        try {
            Context context = this.activity;
            // API 30 and later read getInstallSourceInfo, older releases getInstallerPackageName;
            // any exception leaves installer null.
            installer = Build.VERSION.SDK_INT >= 30
                    ? context.getPackageManager().getInstallSourceInfo(this.activity.getPackageName())
                    .getInstallingPackageName()
                    : context.getPackageManager().getInstallerPackageName(this.activity.getPackageName());
        } catch (Exception exception) {
            installer = null;
        }
        if (!Checks.areEqual(installer, UPDATE_OWNER)) {
            return null;
        }
        Context cActivity = this.activity;
        UpdateComponent component;
        // The process-wide component is built once under the class lock, from the application
        // context when available, else from the activity.
        synchronized (UpdateManagerStore.class) {
            if (UpdateManagerStore.component == null) {
                Context applicationContext = cActivity.getApplicationContext();
                ContextModule module = new ContextModule(applicationContext != null ? applicationContext : cActivity);
                UpdateManagerStore.component = new UpdateComponent(module);
            }
            component = UpdateManagerStore.component;
        }
        AppUpdateManager manager = (AppUpdateManager) component.managerProvider.get();
        InstallStateCallback listener = this.installStateListener;
        synchronized (manager) {
            ListenerRegistry registry = manager.registry;
            synchronized (registry) {
                registry.logger.debug("registerListener");
                if (listener == null) {
                    throw new NullPointerException("Registered Play Core listener should not be null.");
                }
                registry.listeners.add(listener);
                registry.refresh();
            }
        }
        this.appUpdateManager = manager;
        return manager;
    }

    /**
     * versionCode comes from the last successful check and may be null.
     */
    public final Map buildStatusMap(String str) {
        KeyValue[] arr = new KeyValue[2];
        arr[0] = new KeyValue("status", str);
        arr[1] = new KeyValue("versionCode", this.versionCode);
        Map mapOfEntries = MapUtils.ofEntries(arr);
        return mapOfEntries;
    }

    @Override
    public final void onCancel() {
        this.listener = null;
    }

    /**
     * The update channel: checkForUpdate answers {available, versionCode, installedVersionCode}
     * or PLAY_UPDATE_UNAVAILABLE; startUpdate starts the flow (request code 4821, its outcome
     * comes as an event); completeUpdate answers whether the downloaded update was installed.
     */
    public final void handleCall(FrameSizeController call, ResultCallback result) {
        switch ((String) call.method) {
            case "checkForUpdate":
                checkForUpdate(result);
                return;
            case "startUpdate":
                startUpdate(result);
                return;
            case "completeUpdate":
                completeUpdate(result);
                return;
            default:
                result.notImplemented();
        }
    }

    /**
     * Example: a second call during a check in flight makes the list size 2, returns at once and
     * later gets the first call's reply. A missing manager or a failing requestUpdateInfo fails
     * every queued call.
     */
    public final void checkForUpdate(ResultCallback result) {
        if (this.released) {
            result.error("PLAY_UPDATE_UNAVAILABLE", "Play update check unavailable", null);
            return;
        }
        this.pendingCallbacks.add(result);
        // Checks already waiting share the answer of the one in flight.
        if (this.pendingCallbacks.size() > 1) {
            return;
        }
        AppUpdateManager manager = getAppUpdateManager();
        if (manager == null) {
            notifyPendingCallbacks(null);
            return;
        }
        TimeoutRunnable timeout = new TimeoutRunnable(this);
        this.timeoutTask = timeout;
        // Posted before the request; notifyPendingCallbacks removes it when the answer arrives.
        this.mainHandler.postDelayed(timeout, 15000L);
        Map info;
        try {
            info = manager.requestUpdateInfo();
        } catch (Exception e) {
            notifyPendingCallbacks(null);
            return;
        }
        // Availability 2 is UPDATE_AVAILABLE, 3 an update already in progress.
        int availability = ((Number) info.get("updateAvailability")).intValue();
        this.updateAvailable = availability == 2 || availability == 3;
        this.versionCode = (Integer) info.get("availableVersionCode");
        this.installStatus = (Integer) info.get("installStatus");
        try {
            // The long version code is narrowed to int, keeping its low 32 bits; a failed lookup
            // leaves null.
            this.installedVersionCode = (int) this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            this.installedVersionCode = null;
        }
        Map reply = new java.util.LinkedHashMap();
        reply.put("available", this.updateAvailable);
        reply.put("versionCode", this.versionCode);
        reply.put("installedVersionCode", this.installedVersionCode);
        notifyPendingCallbacks(reply);
    }

    /**
     * true means the flow launched, not that it installed; it needs a manager, a check that found
     * an update and foreground, and a thrown or false launch gives PLAY_UPDATE_UNAVAILABLE.
     */
    public final void startUpdate(ResultCallback result) {
        AppUpdateManager manager = getAppUpdateManager();
        if (manager == null || !this.updateAvailable || !this.foreground) {
            result.error("PLAY_UPDATE_UNAVAILABLE", "Play update unavailable", null);
            return;
        }
        boolean started;
        try {
            started = manager.startUpdateFlowForResult(this.activity, 4821);
        } catch (Exception e) {
            started = false;
        }
        if (!started) {
            result.error("PLAY_UPDATE_UNAVAILABLE", "Play update unavailable", null);
            return;
        }
        this.installRequested = true;
        result.success(true);
    }

    public final void completeUpdate(ResultCallback result) {
        if (this.released) {
            result.success(false);
            return;
        }
        ResultCallback previous = this.pendingRequest;
        // A newer request replaces the one waiting, which is settled as not completed.
        if (previous != null) {
            completeRequest(previous, false);
        }
        // Stored before the lookups so completeRequest(result, ...) below matches it.
        this.pendingRequest = result;
        AppUpdateManager manager = getAppUpdateManager();
        UpdateStatus state = manager != null ? manager.installState() : null;
        // No manager or install state leaves nothing to complete, so the request is settled as
        // false.
        if (state == null) {
            completeRequest(result, false);
            return;
        }
        // ActionFunction in mode 2 decides from the current state; result remains pendingRequest
        // meanwhile, so it can still be settled once through completeRequest.
        new ActionFunction(this, result, manager, 2).invoke(state);
    }
}
