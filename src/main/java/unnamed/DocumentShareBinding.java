/*
 * Immutable record that ties a prepared document share to its source by id, SHA-256 hash and byte
 * count, and refuses to exist when the values break its rules. The constructor checks every field
 * and throws a CopyException on failure, while equals, hashCode and toString cover all seven
 * fields.
 */
package unnamed;

import java.util.regex.Pattern;

public final class DocumentShareBinding {
   public final String sourceId;
   public final String preparationId;
   public final String sourceSha256;
   public final long sourceByteCount;
   public final String sha256;
   public final long byteCount;
   public final boolean converted;

   public DocumentShareBinding(String sourceId, String preparationId, String sourceSha256, long sourceByteCount, String sha256, long byteCount, boolean converted) {
      try {
         this.sourceId = sourceId;
         this.preparationId = preparationId;
         this.sourceSha256 = sourceSha256;
         this.sourceByteCount = sourceByteCount;
         this.sha256 = sha256;
         this.byteCount = byteCount;
         this.converted = converted;
         // Ids are 1 to 128 letters, digits, dots, underscores or hyphens; hashes are exactly 64
         // lowercase hex digits.
         Pattern idPattern = Pattern.compile("[A-Za-z0-9._-]{1,128}");
         Pattern hashPattern = Pattern.compile("[0-9a-f]{64}");
         boolean valid;
         if (idPattern.matcher(sourceId).matches()
                 && idPattern.matcher(preparationId).matches()
                 && hashPattern.matcher(sourceSha256).matches()
                 && hashPattern.matcher(sha256).matches()
                 && 1L <= sourceByteCount
                 && sourceByteCount < 9007199254740992L
                 && 1L <= byteCount
                 && byteCount < 9007199254740992L
                 && (converted || (sourceSha256.equals(sha256) && sourceByteCount == byteCount))) {
            valid = true;
         } else {
            valid = false;
         }

         if (!valid) {
            throw new CopyException("invalid_argument", "Invalid document candidate binding", null, false, null, false, 252);
         }
      } catch (Throwable thrown) {
         // Any throwable, including the CopyException above, leaves the constructor with its
         // original type.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof DocumentShareBinding) {
            DocumentShareBinding binding = (DocumentShareBinding) other;
            // Two bindings are equal only when all seven fields match.
            if (!Equality.areEqual(this.sourceId, binding.sourceId)
               || !Equality.areEqual(this.preparationId, binding.preparationId)
               || !this.sourceSha256.equals(binding.sourceSha256)
               || this.sourceByteCount != binding.sourceByteCount
               || !this.sha256.equals(binding.sha256)
               || this.byteCount != binding.byteCount
               || this.converted != binding.converted) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      // Folds the fields in declaration order with multiplier 31 and adds the boolean's hash last.
      int hash = HashUtils.combine(HashUtils.combine(this.sourceId.hashCode() * 31, this.preparationId, 31), this.sourceSha256, 31);
      int hash1 = HashUtils.combine(HashUtils.combineLong(this.sourceByteCount, hash, 31), this.sha256, 31);
      int hash2 = HashUtils.combineLong(this.byteCount, hash1, 31);
      return Boolean.hashCode(this.converted) + hash2;
   }

   @Override
   public final String toString() {
      StringBuilder builder = StringParts.builderOf("SourceDocumentShareBinding(sourceId=", this.sourceId, ", preparationId=", this.preparationId, ", sourceSha256=");
      builder.append(this.sourceSha256);
      builder.append(", sourceByteCount=");
      builder.append(this.sourceByteCount);
      builder.append(", sha256=");
      builder.append(this.sha256);
      builder.append(", byteCount=");
      builder.append(this.byteCount);
      builder.append(", converted=");
      builder.append(this.converted);
      builder.append(")");
      return builder.toString();
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
