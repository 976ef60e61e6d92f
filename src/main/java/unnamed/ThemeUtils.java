/*
 * Resolves a theme attribute through a one-entry TypedArray and recycles it in finally, even when
 * a read fails. getDisabledThemeColor builds on both lookups: it prefers the disabled state of the
 * color list and otherwise scales the plain color's alpha by the theme's disabledAlpha.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

/** Reads colors from the context's theme. */
public final class ThemeUtils {
    /**
     * A negative attribute id means state_enabled must be absent, so this set matches a view that
     * is disabled.
     */
    private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    /** State sets for building tint lists, the empty one matching every state. */
    public static final int[] STATE_DISABLED = DISABLED_STATE_SET;
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    public static final int[] STATE_EMPTY = new int[0];

    private ThemeUtils() {
    }

    /** The theme's color for attr, or 0 when the theme does not set it. */
    public static int getThemeColor(Context context, int attr) {
        // A null AttributeSet means the value comes only from the theme.
        TypedArray a = context.obtainStyledAttributes(null, new int[]{attr});
        try {
            // Falls back to 0, transparent black, so an unset attribute can't be told apart from a
            // set transparent color.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The theme's color list for attr, or null when the theme does not set it. */
    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(null, new int[]{attr});
        try {
            // hasValue is checked first so an unset attribute gives null rather than a lookup on
            // an empty slot.
            return a.hasValue(0) ? a.getColorStateList(0) : null;
        } finally {
            a.recycle();
        }
    }

    /**
     * The disabled variant of the theme's color for attr: the disabled state of its color list
     * when that list has states, otherwise the color at the theme's disabled alpha.
     */
    public static int getDisabledThemeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(null, new int[]{attr});
        ColorStateList list;
        try {
            list = a.hasValue(0) ? a.getColorStateList(0) : null;
        } finally {
            a.recycle();
        }
        // A stateless list has one color for every state, so its disabled color would equal its
        // normal one; the alpha path is used instead.
        if (list != null && list.isStateful()) {
            // The list's default color is used when no entry matches the disabled state set.
            return list.getColorForState(DISABLED_STATE_SET, list.getDefaultColor());
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
        float alpha = value.getFloat();
        int color = getThemeColor(context, attr);
        // Keeps the RGB bits and replaces alpha: opaque 0xFF2196F3 with disabledAlpha 0.5 gives
        // round(255 * 0.5) = 128, so 0x802196F3.
        return (color & 0x00FFFFFF) | (Math.round(Color.alpha(color) * alpha) << 24);
    }
}
