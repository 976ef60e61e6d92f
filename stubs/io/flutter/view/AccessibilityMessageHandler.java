// Stand-in for io.flutter.view.AccessibilityBridge's message handler (an AccessibilityChannel.AccessibilityMessageHandler): holds its bridge as a.
package io.flutter.view;

public class AccessibilityMessageHandler {
    public final AccessibilityBridge a;

    public AccessibilityMessageHandler(AccessibilityBridge bridge) {
        this.a = bridge;
    }
}
