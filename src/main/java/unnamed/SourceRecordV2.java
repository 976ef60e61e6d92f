/*
 * Holds a version 2 source record: id, creation time, storage locator, content digest and size,
 * media metadata, provenance and identity. getParameters flattens the record into an ordered map,
 * the accessors serve the ShareRecord interface, and validate checks every field against the
 * record rules through Failures.raise. equals and hashCode read the same ten fields in the same
 * order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Version 2 source record. equals and hashCode cover all ten fields.
 */
public final class SourceRecordV2 implements ShareRecord
{
    public final String sourceId;
    /**
     * validate requires this to be in the range 0 up to, but not including, 2^53.
     */
    public final long createdAtMs;
    public final String locatorKey;
    public final Cache content;
    public final SourceMetadataV2 info;
    /**
     * A valid record uses download, gallery or files here, and only download may carry
     * originalPageUrl.
     */
    public final String origin;
    public final String displayName;
    /**
     * May be null; it is the only field getParameters can leave out.
     */
    public final String originalPageUrl;
    public final SourceIdentity identity;
    /**
     * After a successful validate this is source, merged, remuxed or unknown.
     */
    public final String preparation;
    
    /**
     * Stores every argument as given. Nothing is checked here, so call validate to check the
     * record.
     */
    public SourceRecordV2(final String sourceId, final long createdAtMs, final String locatorKey, final Cache content, final SourceMetadataV2 info, final String origin, final String displayName, final String originalPageUrl, final SourceIdentity identity, final String preparation) {
        this.sourceId = sourceId;
        this.createdAtMs = createdAtMs;
        this.locatorKey = locatorKey;
        this.content = content;
        this.info = info;
        this.origin = origin;
        this.displayName = displayName;
        this.originalPageUrl = originalPageUrl;
        this.identity = identity;
        this.preparation = preparation;
    }
    
    /**
     * Builds 19 keys, or 20 with a page URL. content supplies 2 keys, identity 4, info 5, and the
     * rest come from the record's own fields. identity.origin goes under identityOrigin, separate
     * from the record's origin key.
     */
    @Override
    public final LinkedHashMap getParameters() {
        // schemaVersion and hostNamespace are fixed. originalPageUrl is added only when non-null,
        // so a missing URL leaves the key out instead of storing null.
        final LinkedHashMap of = MapUtils.of(new KeyValue[] { new KeyValue("schemaVersion", 2), new KeyValue("sourceId", this.sourceId), new KeyValue("createdAtMs", this.createdAtMs), new KeyValue("hostNamespace", "android-source-v2"), new KeyValue("locatorKey", this.locatorKey), new KeyValue("sha256", this.content.sha256), new KeyValue("byteCount", this.content.byteCount), new KeyValue("container", this.identity.container), new KeyValue("extension", this.identity.extension), new KeyValue("mimeType", this.identity.mimeType), new KeyValue("identityOrigin", this.identity.origin), new KeyValue("durationUs", this.info.durationUs), new KeyValue("displayWidth", this.info.displayWidth), new KeyValue("displayHeight", this.info.displayHeight), new KeyValue("rotationDegrees", this.info.rotationDegrees), new KeyValue("hasAudio", this.info.hasAudio), new KeyValue("origin", this.origin), new KeyValue("displayName", this.displayName), new KeyValue("preparation", this.preparation) });
        if (this.originalPageUrl != null) {
            of.put("originalPageUrl", this.originalPageUrl);
        }
        return of;
    }
    
    @Override
    public final int getVersion() {
        // Fixed at 2, matching the schemaVersion key in getParameters.
        return 2;
    }

    @Override
    public final MediaInfo getStatus() {
        // Returns the same object as getInfo.
        return this.info;
    }

    /** Callers take this as the record's sourceId. */
    @Override
    public final String getFileName() {
        return this.sourceId;
    }

    @Override
    public final long getSize() {
        return this.createdAtMs;
    }

    /** Callers take this as the record's MIME type. */
    @Override
    public final String getSha256() {
        return this.identity.mimeType;
    }

    @Override
    public final Cache getSource() {
        return this.content;
    }
    
    @Override
    public final MediaInfo getInfo() {
        return this.info;
    }
    
    @Override
    public final String getDisplayName() {
        return this.displayName;
    }
    
    @Override
    public final String getSourceId() {
        return this.sourceId;
    }
    
    @Override
    public final boolean equals(final Object o) {
        // The same reference is equal without reading any field. Otherwise only another
        // SourceRecordV2 can match.
        if (this != o) {
            if (o instanceof SourceRecordV2) {
                final SourceRecordV2 sourceRecord2 = (SourceRecordV2)o;
                // sourceId and originalPageUrl are compared null-tolerantly; the other fields with
                // equals.
                if (Equality.areEqual(this.sourceId, sourceRecord2.sourceId) && this.createdAtMs == sourceRecord2.createdAtMs && this.locatorKey.equals(sourceRecord2.locatorKey) && this.content.equals(sourceRecord2.content) && this.info.equals(sourceRecord2.info) && this.origin.equals(sourceRecord2.origin) && this.displayName.equals(sourceRecord2.displayName) && Equality.areEqual(this.originalPageUrl, sourceRecord2.originalPageUrl) && this.identity.equals(sourceRecord2.identity) && this.preparation.equals(sourceRecord2.preparation)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @Override
    public final long getCreatedAtMs() {
        return this.createdAtMs;
    }
    
    @Override
    public final String getMimeType() {
        return this.identity.mimeType;
    }
    
    @Override
    public final Cache getContent() {
        return this.content;
    }
    
    @Override
    public final int hashCode() {
        // Folds the same fields in the same order as equals with multiplier 31. A null page URL
        // contributes 0.
        final int idHash = this.sourceId.hashCode() * 31;
        final int locatorHash = HashCodes.addString(HashCodes.addLong(this.createdAtMs, idHash, 31), this.locatorKey, 31);
        final int contentHash = (this.content.hashCode() + locatorHash) * 31;
        final int nameHash = HashCodes.addString(HashCodes.addString((this.info.hashCode() + contentHash) * 31, this.origin, 31), this.displayName, 31);
        final String originalPageUrl = this.originalPageUrl;
        final int urlHash = (nameHash + (originalPageUrl == null ? 0 : originalPageUrl.hashCode())) * 31;
        final int identityHash = (this.identity.hashCode() + urlHash) * 31;
        // preparation is added last, without a further multiply, so it is the final term of the
        // hash.
        return this.preparation.hashCode() + identityHash;
    }
    
    /**
     * Each failed rule raises "io_error". Every raise is followed by return, so nothing below it
     * runs.
     */
    public final void validate() {
        // Checks run from the outer condition inward. A failure anywhere in the first group (id,
        // locator, time, byte count, digest, origin, name, preparation) falls through to the
        // Corrupt V2 message at the end.
        final RegexPattern namePattern = MediaFileNames.SOURCE_NAME_PATTERN;
        final String sourceId = this.sourceId;
        // The locator must be the one derived from this id, so a locatorKey built from another id
        // fails even if both are well formed.
        if (namePattern.matches(sourceId) && this.locatorKey.equals(ProfileUtils.getMediaBinPath(sourceId))) {
            final long createdAtMs = this.createdAtMs;
            // 9007199254740992 is 2^53, an exclusive bound that keeps values exactly representable
            // as a double.
            if (0L <= createdAtMs && createdAtMs < 9007199254740992L) {
                final Cache content = this.content;
                final long byteCount = content.byteCount;
                // Zero-byte content is rejected.
                if (1L <= byteCount && byteCount < 9007199254740992L) {
                    // matches() requires the whole digest to fit the pattern, so 63 or 65 hex
                    // digits fail just as uppercase ones do.
                    final Pattern pattern = Pattern.compile("[0-9a-f]{64}");
                    // Exactly 64 lowercase hex digits; uppercase digests fail.
                    if (pattern.matcher(content.sha256).matches()) {
                        // Origins form a closed set; any value outside the three listed fails
                        // here.
                        final Set origins = SetUtils.setOf(new String[] { "download", "gallery", "files" });
                        final String origin = this.origin;
                        if (origins.contains(origin)) {
                            final String displayName = this.displayName;
                            // The name must not be blank, must be at most 256 chars and must be
                            // one sanitizeTitle leaves unchanged.
                            if (!StringUtils.isBlank(displayName) && displayName.length() <= 256 && MediaFileNames.sanitizeTitle(displayName, sourceId).equals(displayName)
                                    && SetUtils.setOf(new String[] { "source", "merged", "remuxed", "unknown" }).contains(this.preparation)) {
                                // From this point on, failures use the provenance or metadata
                                // messages instead of the Corrupt V2 one.
                                final String originalPageUrl = this.originalPageUrl;
                                if (originalPageUrl != null) {
                                    // The URL is validated before the origin test, and only
                                    // "download" sources may carry one.
                                    MediaFileNames.validateOriginalPageUrl(originalPageUrl);
                                    if (!origin.equals("download")) {
                                        Failures.raise(0, "io_error", "Invalid source provenance");
                                        return;
                                    }
                                }
                                final SourceMetadataV2 info = this.info;
                                final Integer rotationDegrees = info.rotationDegrees;
                                final Integer displayHeight = info.displayHeight;
                                final Long durationUs = info.durationUs;
                                // A null duration is allowed; only a present one is range-checked,
                                // so 0 fails but null passes.
                                if (durationUs != null) {
                                    final long duration = durationUs;
                                    // A present duration must be in [1, 2^53).
                                    if (1L > duration || duration >= 9007199254740992L) {
                                        Failures.raise(0, "io_error", "Invalid nullable source metadata");
                                        return;
                                    }
                                }
                                // Examples: width 1920 with a null height fails; both null with a
                                // null rotation passes; 1920x1080 with rotation 45 fails; a width
                                // of 0 fails.
                                final Integer displayWidth = info.displayWidth;
                                // Width and height are either both present or both absent.
                                if ((displayWidth == null) == (displayHeight == null) && (displayWidth == null || displayWidth.intValue() > 0)
                                        && (displayHeight == null || displayHeight.intValue() > 0)
                                        && (rotationDegrees == null || SetUtils.setOf(new Integer[] { 0, 90, 180, 270 }).contains(rotationDegrees))) {
                                    // Reached only when present dimensions are positive and
                                    // rotation is null or a quarter turn. The identity is checked
                                    // last.
                                    this.identity.validate();
                                    // Returns straight after identity.validate, so a valid record
                                    // never reaches the Corrupt V2 raise below.
                                    return;
                                }
                                // Reached when any dimension or rotation rule fails.
                                Failures.raise(0, "io_error", "Invalid nullable source metadata");
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Shared message for every structural failure above.
        Failures.raise(0, "io_error", "Corrupt V2 source record");
    }
    
    @Override
    public final String toString() {
        // Prints all ten fields in declaration order, with nested objects shown through their own
        // toString.
        return "SourceRecordV2(sourceId=" + this.sourceId + ", createdAtMs=" + this.createdAtMs + ", locatorKey=" + this.locatorKey + ", content=" + this.content + ", info=" + this.info + ", origin=" + this.origin + ", displayName=" + this.displayName + ", originalPageUrl=" + this.originalPageUrl + ", identity=" + this.identity + ", preparation=" + this.preparation + ")";
    }
}
