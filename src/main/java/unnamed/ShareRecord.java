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
}
