/*
 * Static helpers, each wrapping one Android framework call: window insets, the insets-animation
 * callback, the binder IPC size hint, route discovery preferences, and accessibility collection
 * metadata. No state is kept, and the methods do not depend on each other.
 */
package unnamed;

import android.graphics.Insets;
import android.media.RouteDiscoveryPreference;
import android.os.IBinder;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class CompatFactory {
    public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
        builder.setInsets(type, insets);
    }

    public static void clearWindowInsetsAnimationCallback(View view) {
        // Passing null removes whatever animation callback the view had.
        view.setWindowInsetsAnimationCallback(null);
    }

    public static void noop() {
    }

    public static void querySuggestedMaxIpcSize() {
        IBinder.getSuggestedMaxIpcSizeBytes();
    }

    public static RouteDiscoveryPreference.Builder routeDiscoveryPreferenceBuilder(ColorTransfer colorTransfer) {
        return new RouteDiscoveryPreference.Builder((java.util.List) colorTransfer, false);
    }

    /**
     * Non-hierarchical collection with a single row, so columnCount 5 gives 1 row by 5 columns;
     * the vertical variant below swaps the two counts.
     */
    public static AccessibilityNodeInfo.CollectionInfo horizontalCollectionInfo(int columnCount) {
        return new AccessibilityNodeInfo.CollectionInfo(1, columnCount, false);
    }

    public static AccessibilityNodeInfo.CollectionInfo verticalCollectionInfo(int rowCount) {
        return new AccessibilityNodeInfo.CollectionInfo(rowCount, 1, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo horizontalCollectionItemInfo(int columnIndex, boolean heading) {
        // Arguments are rowIndex, rowSpan, columnIndex, columnSpan, heading: row 0, span 1 each,
        // at the given column; heading marks the cell as a header.
        return new AccessibilityNodeInfo.CollectionItemInfo(0, 1, columnIndex, 1, heading);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo verticalCollectionItemInfo(int rowIndex, boolean heading) {
        return new AccessibilityNodeInfo.CollectionItemInfo(rowIndex, 1, 0, 1, heading);
    }
}
