/*
 * A Kotlin one-argument function object that tests a sidecar display feature. It returns true when
 * the type is not 1 or the bounds have zero width or height. The Object overload casts and
 * delegates to the typed one.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

import kotlin.jvm.functions.Function1;

public final class DisplayFeatureFilter extends kotlin.jvm.internal.Lambda implements Function1 {
    public static final DisplayFeatureFilter INSTANCE = new DisplayFeatureFilter(1);

    public final Boolean invoke(SidecarDisplayFeature sidecarDisplayFeature) {
        // getClass() makes a null feature throw NullPointerException before any field is read.
        sidecarDisplayFeature.getClass();
        return Boolean.valueOf(sidecarDisplayFeature.getType() != 1 || sidecarDisplayFeature.getRect().width() == 0 || sidecarDisplayFeature.getRect().height() == 0);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return invoke((SidecarDisplayFeature) obj);
    }

    public DisplayFeatureFilter(int arity) {
        super(arity);
    }
}
