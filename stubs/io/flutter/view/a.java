// Stand-in for io.flutter.view.AccessibilityBridge's message handler (obfuscated a): holds its bridge as a.
package io.flutter.view;

public class a {
    public final b a;

    public a(b bridge) {
        this.a = bridge;
    }
}
