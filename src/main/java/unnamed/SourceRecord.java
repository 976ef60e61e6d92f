/*
 * Immutable registry entry for one stored video source: its identity, content hash and size, media
 * info, provenance and display name. getParameters flattens it into an ordered key-value map.
 * validate checks a record against the registry's format rules and reports an io_error when one
 * fails. equals and hashCode cover all eight fields.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.regex.Pattern;

public final class SourceRecord implements ShareRecord {
    public final Cache content;
    /**
     * validate keeps this within 0 to 2^53 − 1.
     */
    public final long createdAtMs;
    public final String displayName;
    public final SourceInfo info;
    /**
     * validate requires this to equal MediaFileNames.inputFileName(sourceId).
     */
    public final String locatorKey;
    public final String origin;
    public final String originalPageUrl;
    public final String sourceId;

    public SourceRecord(String sourceId, long createdAtMs, String locatorKey, Cache content, SourceInfo info, String origin, String displayName, String originalPageUrl) {
        this.sourceId = sourceId;
        this.createdAtMs = createdAtMs;
        this.locatorKey = locatorKey;
        this.content = content;
        this.info = info;
        this.origin = origin;
        this.displayName = displayName;
        this.originalPageUrl = originalPageUrl;
    }

    /**
     * Matches the schemaVersion that getParameters writes.
     */
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public MediaInfo getStatus() {
        return this.info;
    }

    @Override
    public String getFileName() {
        // Callers take this as the record's sourceId.
        return this.sourceId;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public long getSize() {
        return this.createdAtMs;
    }

    /**
     * Every record is reported as MP4, the same fixed value getParameters writes.
     */
    @Override
    public String getMimeType() {
        return "video/mp4";
    }

    @Override
    public Cache getSource() {
        return this.content;
    }

    @Override
    public String getSha256() {
        // Callers take this as the record's MIME type.
        return getMimeType();
    }

    /**
     * The result is a LinkedHashMap, so iteration follows insertion order. It holds 15 entries,
     * plus originalPageUrl, which is appended last and only when non-null.
     */
    @Override
    public LinkedHashMap getParameters() {
        KeyValue[] pairs = new KeyValue[]{new KeyValue("schemaVersion", 1), new KeyValue("sourceId", this.sourceId), new KeyValue("createdAtMs", this.createdAtMs), new KeyValue("hostNamespace", "android-managed-v1"), new KeyValue("locatorKey", this.locatorKey), new KeyValue("sha256", this.content.sha256), new KeyValue("byteCount", this.content.byteCount), new KeyValue("mimeType", "video/mp4"), new KeyValue("durationUs", this.info.durationUs), new KeyValue("displayWidth", this.info.displayWidth), new KeyValue("displayHeight", this.info.displayHeight), new KeyValue("rotationDegrees", this.info.rotationDegrees), new KeyValue("hasAudio", this.info.hasAudio), new KeyValue("origin", this.origin), new KeyValue("displayName", this.displayName)};
        LinkedHashMap linkedHashMap = MapUtils.linkedMapOf(pairs);
        String string = this.originalPageUrl;
        if (string != null) {
            linkedHashMap.put("originalPageUrl", string);
        }
        return linkedHashMap;
    }

    /**
     * Lists every field, including the page URL, with nothing hidden.
     */
    @Override
    public String toString() {
        return "SourceRecord(sourceId=" + this.sourceId+ ", createdAtMs=" + this.createdAtMs+ ", locatorKey=" + this.locatorKey+ ", content=" + this.content+ ", info=" + this.info+ ", origin=" + this.origin+ ", displayName=" + this.displayName+ ", originalPageUrl=" + this.originalPageUrl+ ")";
    }

    /**
     * Every failed rule ends in ErrorReporter.fail with io_error. The shape checks come first and
     * report a corrupt record.
     */
    public final void validate() {
        String sourceId = this.sourceId;
        // In order: sourceId and locatorKey match their patterns, and locatorKey is exactly the
        // file name derived from sourceId; createdAtMs is in 0 to 2^53 − 1; byteCount is in 1 to
        // 500,000,000; sha256 is 64 lowercase hex digits. Example: a byteCount of 0 or of
        // 500,000,001 fails.
        if (MediaFileNames.SOURCE_NAME_PATTERN.matches(sourceId)
                && MediaFileNames.INPUT_FILE_PATTERN.matches(this.locatorKey)
                && this.locatorKey.equals(MediaFileNames.inputFileName(sourceId))
                && 0L <= this.createdAtMs && this.createdAtMs < 9007199254740992L
                && 1L <= this.content.byteCount && this.content.byteCount < 500000001L
                && Pattern.compile("[0-9a-f]{64}").matcher(this.content.sha256).matches()) {
            Set origins = SetUtils.setOf(new String[]{"download", "gallery", "files"});
            // displayName must be non-blank, at most 256 characters, and unchanged by
            // sanitizeTitle, so a stored name is already in sanitized form.
            if (origins.contains(this.origin)
                    && !Strings.isBlank(this.displayName) && this.displayName.length() <= 256
                    && MediaFileNames.sanitizeTitle(this.displayName, sourceId).equals(this.displayName)) {
                // The media info and the page URL apply their own checks here.
                this.info.validate();
                if (this.originalPageUrl != null) {
                    MediaFileNames.validateOriginalPageUrl(this.originalPageUrl);
                }
                // Only downloaded sources may carry a page URL.
                if (this.originalPageUrl != null && !this.origin.equals("download")) {
                    // Example: origin "gallery" with any originalPageUrl reports Invalid source
                    // provenance, not a corrupt record.
                    ErrorReporter.fail(0, "io_error", "Invalid source provenance");
                }
                return;
            }
        }
        ErrorReporter.fail(0, "io_error", "Corrupt source registry record");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SourceRecord)) {
            return false;
        }
        SourceRecord object2 = (SourceRecord) object;
        // sourceId and originalPageUrl are compared through Equality.areEqual; the other fields
        // call equals on this record's values.
        if (!Equality.areEqual(this.sourceId, object2.sourceId)) return false;
        if (this.createdAtMs != object2.createdAtMs) return false;
        if (!this.locatorKey.equals(object2.locatorKey)) return false;
        if (!this.content.equals(object2.content)) return false;
        if (!this.info.equals(object2.info)) return false;
        if (!this.origin.equals(object2.origin)) return false;
        if (!this.displayName.equals(object2.displayName)) return false;
        if (!Equality.areEqual(this.originalPageUrl, object2.originalPageUrl)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds in the same fields that equals compares, using 31 as the multiplier; a null
        // originalPageUrl adds 0.
        int n = this.sourceId.hashCode() * 31;
        int n2 = HashUtils.addString(HashUtils.addLong(this.createdAtMs, n, 31), this.locatorKey, 31);
        int n3 = (this.content.hashCode() + n2) * 31;
        int n4 = HashUtils.addString(HashUtils.addString((this.info.hashCode() + n3) * 31, this.origin, 31), this.displayName, 31);
        String string = this.originalPageUrl;
        return n4 + (string == null ? 0 : string.hashCode());
    }
}
