/*
 * Loads the window sidecar implementation for the application context and reads its API version,
 * tolerating devices where the sidecar library is absent.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.window.sidecar.SidecarInterface;
import androidx.window.sidecar.SidecarProvider;

public abstract class SidecarSupport {
    public static SidecarInterface getSidecar(Context context) {
        // Throws NullPointerException for a null context before the application context is taken.
        context.getClass();
        return SidecarProvider.getSidecarImpl(context.getApplicationContext());
    }

    public static ApiVersion getSidecarVersion() {
        // Returns null when the reported version is null or empty, when the sidecar classes are
        // missing, or when the call is unsupported; otherwise it returns the parsed version.
        try {
            String apiVersion = SidecarProvider.getApiVersion();
            if (!TextUtils.isEmpty(apiVersion)) {
                ApiVersion defaultVersion = ApiVersion.DEFAULT;
                return ApiVersion.parse(apiVersion);
            }
        } catch (NoClassDefFoundError | UnsupportedOperationException ignored) {
        }
        return null;
    }
}
