/*
 * Describes one track: its id, durations, handler, media timescale, optional edit list and sample
 * tables, with value equality over all fields. editBoxes may be null and is compared and hashed
 * null-tolerantly, while handler and tables are dereferenced directly and must be non-null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TrackInfo {
   public final long trackId;
   public final long duration;
   public final String handler;
   public final long mediaScale;
   public final long mediaDuration;
   public final List editBoxes;
   public final ArrayList tables;

   public TrackInfo(long trackId, long duration, String handler, long mediaScale, long mediaDuration, ArrayList editBoxes, ArrayList tables) {
      super();
      this.trackId = trackId;
      this.duration = duration;
      this.handler = handler;
      this.mediaScale = mediaScale;
      this.mediaDuration = mediaDuration;
      this.editBoxes = editBoxes;
      this.tables = tables;
   }

   @Override
   public final boolean equals(Object o) {
      if(this != o) {
         if(o instanceof TrackInfo) {
            TrackInfo other = (TrackInfo)o;
            if(this.trackId == other.trackId && this.duration == other.duration && this.handler.equals(other.handler)
                  && this.mediaScale == other.mediaScale && this.mediaDuration == other.mediaDuration
                  && Checks.areEqual(this.editBoxes, other.editBoxes) && this.tables.equals(other.tables)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // The hash chain starts from the trackId's long hash times 31. A null editBoxes adds 0
      // before the last multiplication, and the hash of tables is added last without being
      // multiplied.
      int hash = Long.hashCode(this.trackId) * 31;
      int hash1 = DataHelpers.hashAdd(DataHelpers.hashAddLong(this.duration, hash, 31), this.handler, 31);
      int hash2 = DataHelpers.hashAddLong(this.mediaScale, hash1, 31);
      int hash3 = DataHelpers.hashAddLong(this.mediaDuration, hash2, 31);
      List editBoxes = this.editBoxes;
      int hash4 = (hash3 + (editBoxes == null ? 0 : editBoxes.hashCode())) * 31;
      return this.tables.hashCode() + hash4;
   }

   @Override
   public final String toString() {
      StringBuilder builder = DataHelpers.builderWithLong(this.trackId, "Track(id=", ", duration=");
      // The remaining fields are appended after the helper-built prefix in declaration order; a
      // null editBoxes appears as null.
      builder.append(this.duration);
      builder.append(", handler=");
      builder.append(this.handler);
      DataHelpers.appendLong(builder, ", mediaScale=", this.mediaScale, ", mediaDuration=");
      return builder.append(this.mediaDuration).append(", editBoxes=").append(this.editBoxes).append(", tables=").append(this.tables).append(")").toString();
   }
}
