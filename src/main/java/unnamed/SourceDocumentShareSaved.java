package unnamed;

import java.util.Map;

public final class SourceDocumentShareSaved {
   public final String          operationId;
   public final DocumentShareBinding binding;
   public final String                documentHandle;
   public final String                      uri;
   public final String                displayName;

   /**
    * Throws NullPointerException on a null uri before any field is set; the other arguments are
    * not checked here.
    */
   public SourceDocumentShareSaved(String operationId, String documentHandle, DocumentShareBinding binding, String uri, String displayName) {
      uri.getClass();
      this.operationId    = operationId;
      this.documentHandle = documentHandle;
      this.binding        = binding;
      this.uri            = uri;
      this.displayName    = displayName;
   }

   /**
    * status and mimeType are fixed values, not fields, and uri is left out of the map. The binding
    * must be non-null.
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
      // Compares the same five fields that hashCode mixes, so equal objects hash alike. Only uri
      // may be null here.
      if (this == other) {
         return true;
      } else {
         if (other instanceof SourceDocumentShareSaved) {
            SourceDocumentShareSaved otherShare = (SourceDocumentShareSaved)other;
            if (this.operationId.equals(otherShare.operationId)
               && this.documentHandle.equals(otherShare.documentHandle)
               && this.binding.equals(otherShare.binding)
               && Equality.areEqual(this.uri, otherShare.uri)
               && this.displayName.equals(otherShare.displayName)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Field order and the factor 31 are part of the hash value; reordering changes every hash.
      int partialHash = HashUtils.mixHash(this.operationId.hashCode() * 31, this.documentHandle, 31);
      int uriHash = HashUtils.mixHash((this.binding.hashCode() + partialHash) * 31, this.uri, 31);
      return this.displayName.hashCode() + uriHash;
   }

   @Override
   public final String toString() {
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
