// Stand-in for media3 DefaultEncoderFactory and its Builder.
package unnamed;

import android.content.Context;

/**
 * Made first as a builder from a context (fallbackEnabled may then be cleared), then as the
 * factory from that builder.
 */
public final class EncoderFactory {
    public final Context context;
    /**
     * Whether an encoder may fall back to other supported settings than those requested.
     */
    public boolean fallbackEnabled = true;

    public EncoderFactory(Context context) {
        this.context = context;
    }

    public EncoderFactory(EncoderFactory builder) {
        this.context = builder.context;
        this.fallbackEnabled = builder.fallbackEnabled;
    }
}
