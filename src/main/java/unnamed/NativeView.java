/*
 * An implementer supplies the displayed view through getView and its teardown through dispose.
 */
package unnamed;

import android.view.View;

/**
 * A view the Flutter side embeds (the platform-view contract): the view to show and the teardown
 * when the embedding goes away.
 */
public interface NativeView {
    View getView();

    void dispose();
}
