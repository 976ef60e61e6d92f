// Stand-in for media3's AudioCapabilitiesReceiver (part of the audio sink engine, which no registry serves): keeps the routed device and the last capabilities.
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AudioRouteOwner {
    public final Context context;
    public RouteMode mode;
    public AudioDeviceInfo device;
    public AudioDeviceInfo selectedDevice;
    public SinkErrorCode capabilities;
    public final List<AudioDeviceInfo> routes = new ArrayList<>();

    public AudioRouteOwner(Context context) {
        this.context = context;
    }

    /** The current output devices. */
    public List getRoutes() {
        return routes;
    }

    /** Re-reads the output devices from the platform. */
    public void refreshRoutes() {
        routes.clear();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            routes.addAll(Arrays.asList(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)));
        }
    }

    public void update(SinkErrorCode capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Only stores the capabilities, whereas media3's receiver also tells its listener when they
     * change.
     */
    public void report(SinkErrorCode capabilities) {
        update(capabilities);
    }
}
