/*
 * Builds a subtitle Cue from text, alignment, text size and line placement, and keeps a separate
 * anchor position alongside it.
 */
package unnamed;

import android.text.Layout;
import android.text.SpannableStringBuilder;

public final class CueBuilder {

    public static final CueStyle DEFAULT_ATTRS;
    public final int anchor;
    public final Cue cue;

    static {
        DEFAULT_ATTRS = new CueStyle(2);
    }

    public CueBuilder(SpannableStringBuilder text, Layout.Alignment alignment, float textSizePixels, int textSizeType, float line, int lineType, boolean isFilled, int backgroundColour, int position) {
        
        // When the cue is not filled, the given background colour is ignored and a fixed colour is
        // used instead.
        int safeBackgroundColour = (int) (isFilled ? backgroundColour : -16777216);
        this.cue = new Cue(text, alignment, null, null, textSizePixels, 0, textSizeType, line, lineType, Integer.MIN_VALUE, -3.4028235E38f, -3.4028235E38f, -3.4028235E38f, isFilled, safeBackgroundColour, Integer.MIN_VALUE, 0.0f, 0);
        this.anchor = position;
    }

}
