// Stand-in for media3's AudioCapabilities (what the audio output supports, computed by the audio sink engine, which no registry serves).
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import java.util.List;

public final class SinkErrorCode {
    /** The encodings every output supports: 16-bit PCM only. */
    public static final ColorTransfer DEFAULT = new ColorTransfer(new Object[] {2}, 1);
    /** Capabilities of a plain stereo PCM output. */
    public static final SinkErrorCode DEFAULT_CAPABILITIES = new SinkErrorCode(new int[] {2}, 10);
    /** The output was found dead (write error): treated as plain stereo PCM. */
    public static final SinkErrorCode DEAD_OUTPUT = new SinkErrorCode(new int[] {2}, 10);
    /** No context to ask the platform with: treated as plain stereo PCM. */
    public static final SinkErrorCode NO_CONTEXT = new SinkErrorCode(new int[] {2}, 10);

    public final int[] supportedEncodings;
    public final int maxChannelCount;

    public SinkErrorCode(int[] supportedEncodings, int maxChannelCount) {
        this.supportedEncodings = supportedEncodings;
        this.maxChannelCount = maxChannelCount;
    }

    /** The capabilities for a route: this stand-in answers plain stereo PCM for every route. */
    public static SinkErrorCode create(Context context, Intent intent, Object audioAttributes,
                                       AudioDeviceInfo routedDevice, List routes) {
        return DEFAULT_CAPABILITIES;
    }

    public boolean supportsEncoding(int encoding) {
        for (int supported : supportedEncodings) {
            if (supported == encoding) {
                return true;
            }
        }
        return false;
    }
}
