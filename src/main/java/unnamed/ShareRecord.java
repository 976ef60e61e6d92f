package unnamed;

import java.util.LinkedHashMap;

/**
 * Getters only; getSize returns a long, so sizes beyond the int range fit.
 */
public interface ShareRecord {
   LinkedHashMap getParameters();

   int getVersion();

   MediaInfo getStatus();

   String getMimeType();

   String getFileName();

   long getSize();

   String getSha256();

   Cache getSource();

   /** The display name the record was stored under. */
   String getDisplayName();

   // The record's parts under the names other callers use.
   default String getSourceId() {
      return getFileName();
   }

   default String sourceId() {
      return getFileName();
   }

   default MediaInfo getInfo() {
      return getStatus();
   }

   default long getCreatedAtMs() {
      return getSize();
   }

   default Cache getContent() {
      return getSource();
   }

   default Cache fingerprint() {
      return getSource();
   }
}
