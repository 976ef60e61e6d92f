/*
 * Routes window-layout updates by kind: kind 0 passes them to a HostView's display-feature setter,
 * and every other kind passes them to a LayoutObserver's onLayout. The target must match the type
 * its kind expects, or a ClassCastException results.
 */
package unnamed;

public final class DisplayFeatureConsumer implements WindowLayoutListener {
    public final int kind;
    public final Object target;

    public DisplayFeatureConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object windowLayout) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((HostView) target).setWindowInfoListenerDisplayFeatures((WindowLayout) windowLayout);
                return;
            default:
                ((LayoutObserver) target).onLayout((WindowLayout) windowLayout);
                return;
        }
    }
}
