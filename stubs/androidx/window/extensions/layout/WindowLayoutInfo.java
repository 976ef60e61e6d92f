// Stand-in for androidx.window.extensions.layout.WindowLayoutInfo: the display features of one window.
package androidx.window.extensions.layout;

import java.util.List;

public class WindowLayoutInfo {
    private final List mDisplayFeatures;

    public WindowLayoutInfo(List displayFeatures) {
        this.mDisplayFeatures = displayFeatures;
    }

    public List getDisplayFeatures() {
        return mDisplayFeatures;
    }
}
