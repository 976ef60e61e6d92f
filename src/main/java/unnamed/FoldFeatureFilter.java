/*
 * Predicate over sidecar display features that keeps types 1 and 2, the sidecar fold and hinge
 * types, and rejects all others.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

import kotlin.jvm.functions.Function1;

public final class FoldFeatureFilter extends kotlin.jvm.internal.Lambda implements Function1 {
   /**
    * Shared single instance, built with arity 1 for its one-argument invoke.
    */
   public static final FoldFeatureFilter FILTER = new FoldFeatureFilter(1);

   public FoldFeatureFilter(int arity) {
      super(arity);
   }

   public final Boolean isFoldOrHinge(SidecarDisplayFeature feature) {
      boolean matches;
      if (feature.getType() != 1 && feature.getType() != 2) {
         matches = false;
      } else {
         matches = true;
      }

      return matches;
   }

   @Override
   public final Object invoke(Object feature) {
      return isFoldOrHinge((SidecarDisplayFeature) feature);
   }
}
