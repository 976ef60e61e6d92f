// Stand-in for io.flutter.view.AccessibilityBridge's message handler (obfuscated a): holds its bridge as a.
package io.flutter.view;

public class a {
    public final AccessibilityBridge a;

    public a(AccessibilityBridge bridge) {
        this.a = bridge;
    }
}
