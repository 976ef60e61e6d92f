// Stand-in for media3's DefaultEncoderFactory.Builder (androidx.media3.transformer), which no registry serves.
package unnamed;

import android.content.Context;

/** Encoder choices: whether a fallback encoder may be used and the requested audio bitrate. */
public class EncoderSettings {
    public final Context context;
    public boolean allowFallback = true;
    public IntPair bitrate;

    public EncoderSettings(Context context) {
        this.context = context;
    }

    public EncoderSettings(EncoderSettings builder) {
        this.context = builder.context;
        this.allowFallback = builder.allowFallback;
        this.bitrate = builder.bitrate;
    }
}
