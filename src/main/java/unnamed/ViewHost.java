package unnamed;

import android.view.View;

/** Holds the view something is drawn into. */
public final class ViewHost {
    public final View view;

    public ViewHost(View view) {
        this.view = view;
    }
}
