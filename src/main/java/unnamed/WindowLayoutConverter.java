/*
 * Converts extension layout info into a WindowLayout that holds a new ArrayList built from its
 * display features.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.ArrayList;

/** Turns the extensions' layout info into the WindowLayout handed to listeners. */
public final class WindowLayoutConverter {
    private WindowLayoutConverter() {
    }

    public static WindowLayout convert(Context context, WindowLayoutInfo info) {
        // Throws NullPointerException when context is null, before info is read.
        context.getClass();
        // A copy, so later changes to the extensions' list do not reach listeners.
        return new WindowLayout(new ArrayList(info.getDisplayFeatures()));
    }
}
