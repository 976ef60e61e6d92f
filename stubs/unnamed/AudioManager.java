// Stand-in for the player engine component that ExoPlayer.Builder's first context supplier creates (media3, no registry serves it); it only keeps the application context.
package unnamed;

import android.content.Context;

public final class AudioManager {
    public final Context context;

    private AudioManager(Context context) {
        this.context = context;
    }

    public static AudioManager create(Context context) {
        return new AudioManager(context.getApplicationContext());
    }
}
