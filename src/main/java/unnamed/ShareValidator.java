/*
 * Checks signing evidence for one expected package against a comma-separated list of SHA-256
 * certificate digests. Digests on both sides go through normalizeFingerprint, so plain and
 * colon-separated spellings of the same digest compare equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ShareValidator {
   public static final kotlin.text.Regex SHA256_PATTERN = new kotlin.text.Regex("[0-9A-Fa-f]{64}");
   public static final kotlin.text.Regex FINGERPRINT_PATTERN = new kotlin.text.Regex("(?:[0-9A-Fa-f]{2}:){31}[0-9A-Fa-f]{2}");

   /**
    * Returns null unless value is 64 hex digits or 32 colon-joined hex pairs; otherwise strips the
    * colons and uppercases, so "ab:cd:…" and "ABCD…" yield the same 64-character string.
    */
   public static String normalizeFingerprint(String value) {
      return !SHA256_PATTERN.matches(value) && !FINGERPRINT_PATTERN.matches(value)
              ? null
              : RegexUtils.replace(value, ":", "").toUpperCase(Locale.ROOT);
   }

   // Accepts only the expected package whose single signing certificate is among the listed digests.
   public static boolean isTrustedSigner(AuthReleaseEvidence evidence) {
      List<String> entries = evidence.entries;
      int count = evidence.count;
      // Rejected up front: another package, the verified flag set, signed unset, or a count below
      // 24.
      if (!evidence.evidenceId.equals("com.betheclip.app")) {
         return false;
      } else if (evidence.verified) {
         return false;
      } else if (!evidence.signed) {
         return false;
      } else if (count < 24) {
         return false;
      } else if (evidence.digest == null) {
         return false;
      } else {
         // The list must hold 1 to 8 entries, and each must be a valid fingerprint after trimming;
         // one bad entry rejects the whole list.
         List digestList = StringUtils.split(evidence.digest, new char[]{','});
         if (digestList.isEmpty()) {
            return false;
         } else if (digestList.size() > 8) {
            return false;
         } else {
            ArrayList normalizedDigests = new ArrayList(CollectionUtil.sizeOrDefault(digestList));

            for (Object digest : digestList) {
               String normalized = normalizeFingerprint(StringUtils.trim((String) digest).toString());
               if (normalized == null) {
                  return false;
               }

               normalizedDigests.add(normalized);
            }

            // Two entries that normalize alike, such as the colon and plain forms of one digest,
            // reject the list.
            if (CollectionUtils.toSet(normalizedDigests).size() != normalizedDigests.size()) {
               return false;
            } else if (entries.size() != 1) {
               return false;
            } else {
               String normalizedEntry = normalizeFingerprint((String) CollectionUtils.single(entries));
               if (normalizedEntry != null && normalizedDigests.contains(normalizedEntry)) {
                  // A count of 24 to 30 passes on the digest match alone; 31 or more also needs
                  // both expired and released set.
                  return count < 31 || evidence.expired && evidence.released;
               }

               return false;
            }
         }
      }
   }
}
