// Stand-in for media3's DefaultAudioSink.Builder.
package unnamed;

import android.content.Context;

/**
 * Builds the default audio sink for a context.
 */
public final class ServiceBuilder {
    public final Context context;
    public boolean built;

    public ServiceBuilder(Context context) {
        this.context = context;
    }

    public final AudioEncodingUtil build() {
        Checks.checkState(!this.built);
        this.built = true;
        return new AudioEncodingUtil();
    }
}
