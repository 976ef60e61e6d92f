// Stand-in for io.flutter.view.AccessibilityBridge: the fields and calls the app's listeners use.
package io.flutter.view;

import android.content.ContentResolver;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import unnamed.Allocator;
import unnamed.TypedHolder;

public class AccessibilityBridge {
    /** The root view that accessibility events are sent from. */
    public final View rootAccessibilityView;
    /** The accessibility channel, holding the engine's FlutterJNI. */
    public final Allocator accessibilityChannel;
    public final AccessibilityManager accessibilityManager;
    public final ContentResolver contentResolver;
    /** The host's listener for accessibility changes, if any. */
    public TypedHolder onAccessibilityChangeListener;
    /** Set once the bridge is released; it then ignores state changes. */
    public boolean isReleased;
    private boolean accessibleNavigation;

    /**
     * Only stores its arguments, unlike Flutter's bridge, whose constructor also registers
     * accessibility-state, touch-exploration and content observers.
     */
    public AccessibilityBridge(View rootAccessibilityView, Allocator accessibilityChannel, AccessibilityManager accessibilityManager, ContentResolver contentResolver) {
        this.rootAccessibilityView = rootAccessibilityView;
        this.accessibilityChannel = accessibilityChannel;
        this.accessibilityManager = accessibilityManager;
        this.contentResolver = contentResolver;
    }

    /** A new event of eventType from the virtual view with the given id. */
    public AccessibilityEvent obtainAccessibilityEvent(int virtualViewId, int eventType) {
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setPackageName(rootAccessibilityView.getContext().getPackageName());
        event.setSource(rootAccessibilityView, virtualViewId);
        return event;
    }

    /** Sends an event of eventType for a virtual view, when accessibility is on. */
    public void sendAccessibilityEvent(int virtualViewId, int eventType) {
        if (accessibilityManager.isEnabled()) {
            sendAccessibilityEvent(obtainAccessibilityEvent(virtualViewId, eventType));
        }
    }

    /** Sends the event through the root view's parent, when accessibility is on. */
    public void sendAccessibilityEvent(AccessibilityEvent event) {
        if (accessibilityManager.isEnabled()) {
            ViewParent parent = rootAccessibilityView.getParent();
            if (parent != null) {
                parent.requestSendAccessibilityEvent(rootAccessibilityView, event);
            }
        }
    }

    /**
     * Only records the value, whereas Flutter's bridge also updates its accessibility flags and
     * sends them to the engine when the value changes.
     */
    public void setAccessibleNavigation(boolean value) {
        accessibleNavigation = value;
    }

    /** Passes the current accessibility flags (after a contrast change) to the engine; no engine here. */
    public void sendLatestAccessibilityFlagsToFlutter() {
    }
}
