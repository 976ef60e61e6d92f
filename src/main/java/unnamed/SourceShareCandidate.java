/*
 * A value object for a prepared share candidate: its ids, source and converted content, and a
 * converted flag. toPayload turns it into an ordered map describing a completed MP4 result.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class SourceShareCandidate {
    public final String preparationId;
    public final String sourceId;
    public final Cache sourceContent;
    public final Cache content;
    public final boolean converted;

    public SourceShareCandidate(
        String preparationId,
        String sourceId,
        Cache sourceContent,
        Cache content,
        boolean converted) {
      // These getClass() calls null-check the four references, throwing NullPointerException
      // before any field is set.
      preparationId.getClass();
      sourceId.getClass();
      sourceContent.getClass();
      content.getClass();
      this.preparationId = preparationId;
      this.sourceId = sourceId;
      this.sourceContent = sourceContent;
      this.content = content;
      this.converted = converted;
    }

    public final LinkedHashMap toPayload(String operationId) {
      // The LinkedHashMap keeps this key order. Status and MIME type are fixed, while byteCount
      // and sha256 come from the converted content.
      LinkedHashMap map =
          MapUtils.toLinkedMap(
              new KeyValue[] {
                new KeyValue("sourceId", sourceId),
                new KeyValue("preparationId", preparationId),
                new KeyValue("status", "complete"),
                new KeyValue("converted", converted),
                new KeyValue("byteCount", content.byteCount),
                new KeyValue("sha256", content.sha256),
                new KeyValue("mimeType", "video/mp4")
              });
      // operationId is appended last, and only when non-null.
      if (operationId != null) {
        map.put("operationId", operationId);
      }
      return map;
    }

    @Override
    public final boolean equals(Object other) {
      if (this == other) {
        return true;
      }

      if (!(other instanceof SourceShareCandidate)) {
        return false;
      }

      SourceShareCandidate otherCandidate = (SourceShareCandidate) other;

      // Equality compares all five fields; sourceContent and content use their own equals.
      if (!NullSafe.equal(this.preparationId, otherCandidate.preparationId)) {
        return false;
      }

      if (!NullSafe.equal(this.sourceId, otherCandidate.sourceId)) {
        return false;
      }

      if (!NullSafe.equal(this.sourceContent, otherCandidate.sourceContent)) {
        return false;
      }

      if (!NullSafe.equal(this.content, otherCandidate.content)) {
        return false;
      }

      return this.converted == otherCandidate.converted;
    }

    @Override
    public final int hashCode() {
      // Combines the fields in declaration order with multiplier 31, ending with the flag's
      // Boolean hash.
      int result = ObjectHelpers.hashStep(preparationId.hashCode() * 31, sourceId, 31);

      result = (sourceContent.hashCode() + result) * 31;
      result = (content.hashCode() + result) * 31;

      return Boolean.hashCode(converted) + result;
    }

    @Override
    public final String toString() {
      // preparationId is printed under the label "id".
      return "SourceShareCandidate("
          + "id="
          + preparationId
          + ", "
          + "sourceId="
          + sourceId
          + ", "
          + "sourceContent="
          + sourceContent
          + ", "
          + "content="
          + content
          + ", "
          + "converted="
          + converted
          + ")";
    }
  }
