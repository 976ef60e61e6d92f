/*
 * Immutable wrapper around one window's list of display features, holding the list it is given.
 */
package unnamed;

import java.util.List;

/** The display features (folds, hinges) of one window, as reported to layout listeners. */
public final class WindowLayout {
    public final List displayFeatures;

    public WindowLayout(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
