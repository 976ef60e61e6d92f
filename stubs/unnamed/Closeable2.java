// Stand-in for Play Core's AppUpdateManager (com.google.android.play.core.appupdate), which no registry serves.
package unnamed;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * With no Play Store update service to bind, it reports no update available (availability 1,
 * install status 0 unknown) and starts no flow; completing an update fails. A test sets the
 * fields to report another state.
 */
public class Closeable2 {
    public final ListenerRegistry registry = new ListenerRegistry();
    public int updateAvailability = 1;
    public Integer availableVersionCode;
    public UpdateStatus installState;
    public boolean flowStarts;

    /** The update info, as AppUpdateInfo reports it. */
    public Map requestUpdateInfo() {
        Map info = new LinkedHashMap();
        info.put("updateAvailability", updateAvailability);
        info.put("availableVersionCode", availableVersionCode);
        info.put("installStatus", installState != null ? installState.status : 0);
        return info;
    }

    /** Starts the update flow for a result with the given request code; false when none starts. */
    public boolean startUpdateFlowForResult(Activity activity, int requestCode) {
        return flowStarts && updateAvailability == 2;
    }

    /** The last install state the service reported, or null when none. */
    public UpdateStatus installState() {
        return installState;
    }

    /** The completeUpdate task; without the install service it cannot be had. */
    public PublicWebMediaController obtain() {
        throw new IllegalStateException("Play Store install service unavailable");
    }

    public void unregister(InstallStateCallback listener) {
        registry.listeners.remove(listener);
    }
}
