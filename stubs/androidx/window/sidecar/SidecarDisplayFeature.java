// Stand-in for androidx.window.sidecar.SidecarDisplayFeature: a fold (type 1) or hinge (type 2) and its bounds.
package androidx.window.sidecar;

import android.graphics.Rect;

public final class SidecarDisplayFeature {
    private final Rect mRect = new Rect();
    private int mType;

    public Rect getRect() {
        return mRect;
    }

    /**
     * With no setters here, this is always 0 and the rect stays empty; the library class has
     * setRect and setType.
     */
    public int getType() {
        return mType;
    }
}
