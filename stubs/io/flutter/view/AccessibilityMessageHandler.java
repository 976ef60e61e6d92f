// Stand-in for io.flutter.view.AccessibilityBridge's message handler (an AccessibilityChannel.AccessibilityMessageHandler): holds its bridge.
package io.flutter.view;

/**
 * Handles no messages, unlike Flutter's handler.
 */
public class AccessibilityMessageHandler {
    public final AccessibilityBridge accessibilityBridge;

    public AccessibilityMessageHandler(AccessibilityBridge bridge) {
        this.accessibilityBridge = bridge;
    }
}
