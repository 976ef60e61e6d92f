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
    public final View a;
    /** The accessibility channel, holding the engine's FlutterJNI. */
    public final Allocator b;
    public final AccessibilityManager c;
    public final ContentResolver f;
    /** The host's listener for accessibility changes, if any. */
    public TypedHolder s;
    /** Set once the bridge is released; it then ignores state changes. */
    public boolean u;
    private boolean accessibleNavigation;

    public AccessibilityBridge(View rootAccessibilityView, Allocator accessibilityChannel, AccessibilityManager accessibilityManager, ContentResolver contentResolver) {
        this.a = rootAccessibilityView;
        this.b = accessibilityChannel;
        this.c = accessibilityManager;
        this.f = contentResolver;
    }

    /** A new event of eventType from the virtual view with the given id. */
    public AccessibilityEvent e(int virtualViewId, int eventType) {
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setPackageName(a.getContext().getPackageName());
        event.setSource(a, virtualViewId);
        return event;
    }

    /** Sends an event of eventType for a virtual view, when accessibility is on. */
    public void h(int virtualViewId, int eventType) {
        if (c.isEnabled()) {
            i(e(virtualViewId, eventType));
        }
    }

    /** Sends the event through the root view's parent, when accessibility is on. */
    public void i(AccessibilityEvent event) {
        if (c.isEnabled()) {
            ViewParent parent = a.getParent();
            if (parent != null) {
                parent.requestSendAccessibilityEvent(a, event);
            }
        }
    }

    public void k(boolean value) {
        accessibleNavigation = value;
    }

    /** Passes the current accessibility flags (after a contrast change) to the engine; no engine here. */
    public void l() {
    }
}
