package unnamed;

import java.util.Map;
import java.util.function.BiFunction;

import kotlin.jvm.functions.Function2;

public final class MapFunctionAdapter implements BiFunction {
   public final int kind;
   public final Function2 function;

   public MapFunctionAdapter(Function2 function, int kind) {
      this.kind     = kind;
      this.function = function;
   }

   @Override
   public final Object apply(Object p1, Object p2) {
      int currentKind = this.kind;
      Function2 target = this.function;
      // Kinds 0 and 1 expect a BinaryDispatchFunction and any other kind a SourceMapFunction. A
      // different function type or a non-Map result throws ClassCastException.
      switch (currentKind) {
         case 0:
            return (Map)((BinaryDispatchFunction)target).invoke(p1, p2);
         case 1:
            return (Map)((BinaryDispatchFunction)target).invoke(p1, p2);
         default:
            return (Map)((SourceMapFunction)target).invoke(p1, p2);
      }
   }
}
