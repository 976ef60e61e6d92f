/*
 * Mirrors platform accessibility on/off changes into the Flutter engine's semantics and into the
 * host view's drawing flag. Changes are ignored once the bridge has been released.
 */
package unnamed;

import android.view.accessibility.AccessibilityManager;

import io.flutter.embedding.engine.FlutterJNI;

public final class FlutterViewAccessibilityListener implements AccessibilityManager.AccessibilityStateChangeListener {

    public final io.flutter.view.AccessibilityBridge view;

    public FlutterViewAccessibilityListener(io.flutter.view.AccessibilityBridge view) {
        this.view = view;
    }

    @Override
    public final void onAccessibilityStateChanged(boolean enabled) {
        Allocator allocator = this.view.accessibilityChannel;
        // While isReleased is set, state changes are ignored entirely.
        if (!this.view.isReleased) {
            if (enabled) {
                ((FlutterJNI) allocator.flutterJni).setSemanticsEnabled(true);
            } else {
                // Accessible navigation is switched off before semantics are disabled.
                this.view.setAccessibleNavigation(false);
                ((FlutterJNI) allocator.flutterJni).setSemanticsEnabled(false);
            }
            TypedHolder typedHolder = this.view.onAccessibilityChangeListener;
            if (typedHolder != null) {
                boolean touchExplorationEnabled = this.view.accessibilityManager.isTouchExplorationEnabled();
                HostView hostView = (HostView) typedHolder.value;
                // With software rendering the host view always draws; otherwise it skips drawing
                // only when neither accessibility nor touch exploration is on.
                if (!hostView.engine.renderer.flutterJNI.getIsSoftwareRenderingEnabled()) {
                    hostView.setWillNotDraw(!(enabled || touchExplorationEnabled));
                } else {
                    hostView.setWillNotDraw(false);
                }
            }
        }
    }
}
