// Stand-in for media3's DefaultTrackSelector (a player component the builder makes from a context).
package unnamed;

import android.content.Context;

public final class Loader {
    public final Context context;

    public Loader(Context context) {
        this.context = context;
    }
}
