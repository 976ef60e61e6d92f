/*
 * Value holding the parameters for sharing one source to one target, with equals, hashCode and
 * toString over all seven fields. sourceId, caption, preparationId and documentHandle are compared
 * null-tolerantly in equals, while sha256 and targetId are compared with equals and so must be
 * non-null.
 */
package unnamed;

public final class SourceSharePayload {
   public final String sourceId;
   public final String sha256;
   public final long byteCount;
   public final String targetId;
   public final String caption;
   public final String preparationId;
   public final String documentHandle;

   public SourceSharePayload(String sourceId, String sha256, long byteCount, String targetId, String caption, String preparationId, String documentHandle) {
      super();
      this.sourceId = sourceId;
      this.sha256 = sha256;
      this.byteCount = byteCount;
      this.targetId = targetId;
      this.caption = caption;
      this.preparationId = preparationId;
      this.documentHandle = documentHandle;
   }

   @Override
   public final boolean equals(Object o) {
      if(this != o) {
         if(o instanceof SourceSharePayload) {
            SourceSharePayload other = (SourceSharePayload)o;
            if(Checks.areEqual(this.sourceId, other.sourceId) && this.sha256.equals(other.sha256) && this.byteCount == other.byteCount
                  && this.targetId.equals(other.targetId) && Checks.areEqual(this.caption, other.caption)
                  && Checks.areEqual(this.preparationId, other.preparationId) && Checks.areEqual(this.documentHandle, other.documentHandle)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // This line calls sourceId.hashCode() directly, so hashing needs a non-null sourceId.
      int hash = DataHelpers.hashAdd(this.sourceId.hashCode() * 31, this.sha256, 31);
      int hash1 = DataHelpers.hashAdd(DataHelpers.hashAddLong(this.byteCount, hash, 31), this.targetId, 31);
      String caption = this.caption;
      // Each nullable trailing field adds its hash, or 0 when null, and the sum is multiplied by
      // 31. For example, with caption, preparationId and documentHandle all null, the result is
      // hash1 * 31 * 31, that is hash1 * 961.
      int hash2 = (hash1 + (caption == null ? 0 : caption.hashCode())) * 31;
      String preparationId = this.preparationId;
      int hash3 = (hash2 + (preparationId == null ? 0 : preparationId.hashCode())) * 31;
      String documentHandle = this.documentHandle;
      return hash3 + (documentHandle != null ? documentHandle.hashCode() : 0);
   }

   @Override
   public final String toString() {
      // Fields appear in declaration order, and those appended after byteCount print as null when
      // they are null.
      return TextHelpers.builder("ConfiguredSourceSharePayload(sourceId=", this.sourceId, ", sha256=", this.sha256, ", byteCount=").append(this.byteCount)
            .append(", targetId=").append(this.targetId).append(", caption=").append(this.caption).append(", preparationId=").append(this.preparationId)
            .append(", documentHandle=").append(this.documentHandle).append(")").toString();
   }
}
