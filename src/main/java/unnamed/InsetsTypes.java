/*
 * Translates a bitmask of compat inset flags, one bit per constant, into the OR of the matching
 * WindowInsets.Type masks. The loop visits each of the eight bits from 1 to 128 and adds the
 * platform type for every bit that is set. WindowInsets.Type exists from API 30 on, so this must
 * only run there.
 */
package unnamed;

import android.view.WindowInsets;

/** Converts a mask of compat inset types into the platform's WindowInsets.Type mask. */
public final class InsetsTypes {
    public static final int STATUS_BARS = 1;
    public static final int NAVIGATION_BARS = 2;
    public static final int CAPTION_BAR = 4;
    public static final int IME = 8;
    public static final int SYSTEM_GESTURES = 16;
    public static final int MANDATORY_SYSTEM_GESTURES = 32;
    public static final int TAPPABLE_ELEMENT = 64;
    public static final int DISPLAY_CUTOUT = 128;

    private InsetsTypes() {
    }

    public static int toPlatformType(int typeMask) {
        int result = 0;
        // Bits above 128 are never visited and are ignored; a mask of 0 returns 0.
        for (int i = STATUS_BARS; i <= DISPLAY_CUTOUT; i <<= 1) {
            // For example, typeMask 9 sets bits 1 and 8, giving statusBars() | ime().
            if ((typeMask & i) != 0) {
                switch (i) {
                    case STATUS_BARS:
                        result |= WindowInsets.Type.statusBars();
                        break;
                    case NAVIGATION_BARS:
                        result |= WindowInsets.Type.navigationBars();
                        break;
                    case CAPTION_BAR:
                        result |= WindowInsets.Type.captionBar();
                        break;
                    case IME:
                        result |= WindowInsets.Type.ime();
                        break;
                    case SYSTEM_GESTURES:
                        result |= WindowInsets.Type.systemGestures();
                        break;
                    case MANDATORY_SYSTEM_GESTURES:
                        result |= WindowInsets.Type.mandatorySystemGestures();
                        break;
                    case TAPPABLE_ELEMENT:
                        result |= WindowInsets.Type.tappableElement();
                        break;
                    case DISPLAY_CUTOUT:
                        result |= WindowInsets.Type.displayCutout();
                        break;
                }
            }
        }
        return result;
    }
}
