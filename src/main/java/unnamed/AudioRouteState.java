/*
 * Mutable routing record for one audio source. The copy constructor copies each field in turn, so
 * later changes to the copy's primitive and mode fields leave the original untouched, while the
 * AudioDeviceInfo reference is shared.
 */
package unnamed;

import android.media.AudioDeviceInfo;

public final class AudioRouteState {
    public final AudioSource source;

    public RouteMode routeMode;

    public AudioDeviceInfo device;

    public boolean enabled;

    public int retryCount;

    public int sessionId;

    public boolean pending;

    public int lastIndex;

    public AudioRouteState(AudioRouteState other) {
        this.source = other.source;
        this.routeMode = other.routeMode;
        this.device = other.device;
        this.enabled = other.enabled;
        this.retryCount = other.retryCount;
        this.sessionId = other.sessionId;
        this.pending = other.pending;
        this.lastIndex = other.lastIndex;
    }

    /**
     * A fresh state is in RouteMode.DEFAULT with no device, disabled and not pending, and
     * sessionId and lastIndex start at -1 rather than 0.
     */
    public AudioRouteState(AudioSource source) {
        this.source = source;
        this.routeMode = RouteMode.DEFAULT;
        this.retryCount = 0;
        this.sessionId = -1;
        this.lastIndex = -1;
    }
}
