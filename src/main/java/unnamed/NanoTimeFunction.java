/*
 * Kotlin Function0 reference to System.nanoTime. Each invoke returns a fresh boxed Long reading,
 * meaningful only as a difference from another reading.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class NanoTimeFunction extends FunctionReferenceBase implements Function0 {
   public static final NanoTimeFunction nanoTimeRef = new NanoTimeFunction(0, System.class, "nanoTime", "nanoTime()J", 0);

   public NanoTimeFunction(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }

   @Override
   public final Object invoke() {
      return System.nanoTime();
   }
}
