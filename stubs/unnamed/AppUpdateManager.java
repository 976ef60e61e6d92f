// Stand-in for Play Core's AppUpdateManager (com.google.android.play.core.appupdate), which no registry serves.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The update manager with the store's update service behind it. The store offers an update only
 * when the start option videoeditor.playUpdateVersionCode names its version code; otherwise it
 * reports none (availability 1, install status 0 unknown) and starts no flow. With one offered, the
 * flow is the store's update screen, started for a result; the screen hands its answer to the
 * ResultReceiver it is given, and an accepted one downloads the update: the install states
 * downloading (2) and downloaded (11) reach the registered listeners on the main looper. Completing a
 * downloaded update succeeds.
 */
public class AppUpdateManager {
    static final String OFFERED_VERSION_CODE = "videoeditor.playUpdateVersionCode";
    static final String PLAY_STORE = "com.android.vending";
    public final ListenerRegistry registry = new ListenerRegistry();
    public UpdateStatus installState;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The update info, as AppUpdateInfo reports it. */
    public Map requestUpdateInfo() {
        // The offer comes from a JVM system property, not from the Play Store, and the info is a
        // map instead of Play Core's Task of AppUpdateInfo.
        Integer offered = Integer.getInteger(OFFERED_VERSION_CODE);
        Map info = new LinkedHashMap();
        info.put("updateAvailability", offered != null ? 2 : 1);
        info.put("availableVersionCode", offered);
        info.put("installStatus", installState != null ? installState.status : 0);
        return info;
    }

    /** Starts the update flow for a result with the given request code; false when none starts. */
    public boolean startUpdateFlowForResult(Activity activity, int requestCode) {
        if (Integer.getInteger(OFFERED_VERSION_CODE) == null) {
            return false;
        }
        Intent screen = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
                .setPackage(PLAY_STORE)
                .putExtra("answer", new ResultReceiver(mainHandler) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle data) {
                        // An accepted answer reports downloading and then downloaded at once, with
                        // no download progress between them as the store would report.
                        if (resultCode == Activity.RESULT_OK) {
                            report(new UpdateStatus(2));
                            report(new UpdateStatus(11));
                        }
                    }
                });
        activity.startActivityForResult(screen, requestCode);
        return true;
    }

    private void report(UpdateStatus state) {
        installState = state;
        for (Object listener : registry.listeners) {
            ((InstallStateCallback) listener).onStateUpdate(state);
        }
    }

    /** The last install state the service reported, or null when none. */
    public UpdateStatus installState() {
        return installState;
    }

    /**
     * The completeUpdate task, already succeeded: the listeners queued on it run on the main looper,
     * success listeners with its result (none).
     */
    public PublicWebMediaController completeUpdate() {
        PublicWebMediaController task = new PublicWebMediaController();
        AssetRegistry listeners = new AssetRegistry(0);
        task.handler = listeners;
        task.done = true;
        // Succeeds without installing anything, whereas Play Core's completeUpdate installs the
        // downloaded update and restarts the app.
        mainHandler.post(() -> {
            for (Object queued : listeners.drainQueued()) {
                ScheduledTask listener = (ScheduledTask) queued;
                if (listener.action instanceof DispatchAction) {
                    ((DispatchAction) listener.action).onSuccess(null);
                } else {
                    listener.run();
                }
            }
        });
        return task;
    }

    public void unregister(InstallStateCallback listener) {
        registry.listeners.remove(listener);
    }
}
