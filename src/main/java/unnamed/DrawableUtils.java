/*
 * Walks a drawable's structure recursively to decide whether mutating it is safe. Containers and
 * wrappers are unwrapped until plain drawables are reached, and those always pass.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;

/** Drawable checks used before tinting. */
public final class DrawableUtils {
    /** Level applied to fix drawables that need one; 0 means none on these platforms. */
    public static int fixLevel;

    /**
     * Static helpers only; no instances.
     */
    private DrawableUtils() {
    }

    /**
     * Whether mutate() is safe on this drawable: a container is safe only if all its children are,
     * and a wrapper only if the drawable it wraps is.
     */
    public static boolean canSafelyMutateDrawable(Drawable drawable) {
        if (drawable instanceof DrawableContainer) {
            Drawable.ConstantState state = drawable.getConstantState();
            // A container whose constant state is not a DrawableContainerState is not inspected,
            // and null children are skipped; neither fails the check.
            if (state instanceof DrawableContainer.DrawableContainerState) {
                for (Drawable child : ((DrawableContainer.DrawableContainerState) state).getChildren()) {
                    if (child != null && !canSafelyMutateDrawable(child)) {
                        return false;
                    }
                }
            }
        } else if (drawable instanceof DrawableWrapper) {
            Drawable inner = ((DrawableWrapper) drawable).getDrawable();
            return inner == null || canSafelyMutateDrawable(inner);
        }
        return true;
    }
}
