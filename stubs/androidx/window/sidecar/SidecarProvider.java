// Stand-in for androidx.window.sidecar.SidecarProvider: no vendor sidecar on this device.
package androidx.window.sidecar;

import android.content.Context;

public class SidecarProvider {
    /**
     * Both methods always throw here, where the library returns an implementation and a version
     * string.
     */
    public static SidecarInterface getSidecarImpl(Context context) {
        throw new UnsupportedOperationException("No sidecar");
    }

    public static String getApiVersion() {
        throw new UnsupportedOperationException("No sidecar");
    }
}
