// Stand-in for media3's VideoFrameReleaseHelper (times video frame releases against the display's refresh rate).
package unnamed;

import android.content.Context;

public final class FrameTimer {
    public final Context context;

    public FrameTimer(Context context) {
        this.context = context;
    }
}
