/*
 * Slow motion payload whose segments must be in order and must not overlap.
 */
package unnamed;

import java.util.ArrayList;

public final class SlowMotionData implements CommandPayload {
   public final ArrayList segments;

   public SlowMotionData(ArrayList segments) {
      this.segments = segments;
      boolean overlapping = false;
      if (!segments.isEmpty()) {
         // Each segment must start at or after the previous one's end: [0,10] then [10,20] passes,
         // [0,10] then [5,15] fails. Empty and one-item lists always pass.
         long previousEnd = ((SlowMotionSegment) segments.get(0)).end;

         for (int index = 1; index < segments.size(); ++index) {
            if (((SlowMotionSegment) segments.get(index)).start < previousEnd) {
               overlapping = true;
               break;
            }

            previousEnd = ((SlowMotionSegment) segments.get(index)).end;
         }
      }

      MediaExportSupport.checkTrue(!overlapping);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && SlowMotionData.class == other.getClass()) {
         SlowMotionData data = (SlowMotionData) other;
         return this.segments.equals(data.segments);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.segments.hashCode();
   }

   @Override
   public final String toString() {
      return "SlowMotion: segments=" + this.segments;
   }
}
