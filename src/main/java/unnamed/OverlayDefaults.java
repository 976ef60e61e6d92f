/*
 * Constant Pairs used as the default anchors and scale. Pair's fields are final, so one instance
 * can be shared by every user.
 */
package unnamed;

import android.util.Pair;

/**
 * The default placement of an overlay: both anchors at the frame centre (0, 0 in normalized
 * device coordinates) and no scaling.
 */
public final class OverlayDefaults {
    public static final Pair backgroundAnchor = Pair.create(0f, 0f);
    public static final Pair overlayAnchor = Pair.create(0f, 0f);
    public static final Pair scale = Pair.create(1f, 1f);

    private OverlayDefaults() {
    }
}
