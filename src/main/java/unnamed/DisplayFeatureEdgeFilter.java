/*
 * A predicate for sidecar display features that accepts one when its bounding rectangle touches
 * the left or top edge.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

import kotlin.jvm.functions.Function1;

public final class DisplayFeatureEdgeFilter extends kotlin.jvm.internal.Lambda implements Function1 {
   public static final DisplayFeatureEdgeFilter INSTANCE = new DisplayFeatureEdgeFilter(1);

   public final Boolean invoke(SidecarDisplayFeature it) {
      // Either coordinate at zero is enough: a rect at left 0, top 300 passes.
      return it.getRect().left == 0 || it.getRect().top == 0;
   }

   @Override
   public final Object invoke(Object o) {
      return invoke((SidecarDisplayFeature) o);
   }

   public DisplayFeatureEdgeFilter(int arity) {
      super(arity);
   }
}
