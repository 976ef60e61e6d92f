/*
 * Forwards platform audio-device callbacks to an AudioRouteOwner. An added device only triggers a
 * route refresh. A removal first clears the owner's selected device if it is among the removed
 * ones, then refreshes.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import java.util.Objects;

public final class AudioDevicesListener extends AudioDeviceCallback {
    public final AudioRouteOwner owner;

    public AudioDevicesListener(AudioRouteOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
        this.owner.refreshRoutes();
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
        AudioRouteOwner owner = this.owner;
        AudioDeviceInfo selected = owner.selectedDevice;
        String str = AudioConstants.deviceInfo;
        // The loop stops at the first match, and the selection is cleared before refreshRoutes so
        // the refresh no longer sees a device that has gone.
        for (AudioDeviceInfo d : devices) {
            if (Objects.equals(d, selected)) {
                owner.selectedDevice = null;
                break;
            }
        }
        owner.refreshRoutes();
    }
}
