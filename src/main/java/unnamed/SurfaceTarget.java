/*
 * A mutable holder for an Android Surface, null until a surface is assigned.
 */
package unnamed;

import android.view.Surface;

/** The output surface that a player's callback holder renders to, once one is set. */
public final class SurfaceTarget {
    public Surface surface;
}
