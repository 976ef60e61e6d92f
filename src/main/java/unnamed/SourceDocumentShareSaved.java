/*
 * Records a saved document share, identified by operation id, document handle, binding, uri and
 * display name, and turns it into a flat key-value map. The map copies the source, preparation,
 * digest, byte count and conversion details out of the binding and adds fixed status and MIME type
 * values. equals, hashCode and toString treat the five stored fields as a value.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

public final class SourceDocumentShareSaved {
   public final String          operationId;
   public final DocumentShareBinding binding;
   public final String                documentHandle;
   public final String                      uri;
   public final String                displayName;

   public SourceDocumentShareSaved(String operationId, String documentHandle, DocumentShareBinding binding, String uri, String displayName) {
      // Throws NullPointerException when uri is null, before any field is set; the other four
      // arguments are stored unchecked.
      uri.getClass();
      this.operationId    = operationId;
      this.documentHandle = documentHandle;
      this.binding        = binding;
      this.uri            = uri;
      this.displayName    = displayName;
   }

   /**
    * Reads five fields from binding, so a null binding throws NullPointerException here even
    * though the constructor accepts it. Status is always "saved" and mimeType always "video/mp4",
    * whatever uri or binding hold.
    */
   public final Map toMap() {
      return MapUtils.mapOf(new KeyValue[]{
         new KeyValue("operationId", this.operationId),
         new KeyValue("sourceId", this.binding.sourceId),
         new KeyValue("preparationId", this.binding.preparationId),
         new KeyValue("documentHandle", this.documentHandle),
         new KeyValue("status", "saved"),
         new KeyValue("sha256", this.binding.sha256),
         new KeyValue("byteCount", this.binding.byteCount),
         new KeyValue("mimeType", "video/mp4"),
         new KeyValue("converted", this.binding.converted),
         new KeyValue("displayName", this.displayName)
      });
   }

   @Override
   public final boolean equals(Object other) {
      // Compares the same five fields that hashCode mixes, so equal objects hash alike. Any field
      // other than uri may be null here.
      if (this == other) {
         return true;
      } else {
         if (other instanceof SourceDocumentShareSaved) {
            SourceDocumentShareSaved otherShare = (SourceDocumentShareSaved)other;
            if (Equality.areEqual(this.operationId, otherShare.operationId)
               && Equality.areEqual(this.documentHandle, otherShare.documentHandle)
               && Equality.areEqual(this.binding, otherShare.binding)
               && Equality.areEqual(this.uri, otherShare.uri)
               && Equality.areEqual(this.displayName, otherShare.displayName)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields in the same order equals compares them, multiplying the running value by
      // 31 before binding is added. Objects.hashCode counts a null operationId, binding or
      // displayName as 0.
      int partialHash = HashUtils.mixHash(Objects.hashCode(this.operationId) * 31, this.documentHandle, 31);
      int uriHash = HashUtils.mixHash((Objects.hashCode(this.binding) + partialHash) * 31, this.uri, 31);
      return Objects.hashCode(this.displayName) + uriHash;
   }

   @Override
   public final String toString() {
      // Prints the five stored fields in constructor order, with binding shown through its own
      // toString rather than as the separate values toMap extracts.
      return HashUtils.appendAndClose(
         StringBuilders.of(
            "SourceDocumentShareSaved(operationId=",
            this.operationId,
            ", documentHandle=",
            this.documentHandle,
            ", binding="
         ).append(this.binding).append(", uri=").append(this.uri).append(", displayName="),
         this.displayName,
         ")"
      );
   }
}
