/*
 * Kotlin function reference to createSegment that builds each new SemaphoreSegment from a boxed id
 * and the previous segment.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public final class CreateSegmentFunction extends FunctionReferenceBase implements Function2 {
   public static final CreateSegmentFunction CREATE_SEGMENT = new CreateSegmentFunction(2, SemaphoreConstants.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

   public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }

   @Override
   public final Object invoke(Object id, Object prev) {
      // The id may arrive as any boxed Number and is narrowed with longValue; the new segment
      // links to previous and gets 0 as its third argument.
      long segmentId = ((Number)id).longValue();
      SemaphoreSegment previous = (SemaphoreSegment)prev;
      int maxSpinCycles = SemaphoreConstants.maxSpinCycles;
      return new SemaphoreSegment(segmentId, previous, 0);
   }
}
