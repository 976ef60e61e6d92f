/*
 * MediaInfo value holder for five optional metadata fields, where null means unknown. The
 * no-argument constructor gives all nulls. Only duration, width and height go through the
 * interface getters; rotation and audio presence are read directly from the public fields.
 */
package unnamed;

public final class SourceMetadataV2 implements MediaInfo {
    public final Long durationUs;
    public final Integer displayWidth;
    public final Integer displayHeight;
    public final Integer rotationDegrees;
    public final Boolean hasAudio;

    public SourceMetadataV2() {
        // Every field is null, so getDurationUs, getDisplayWidth and getDisplayHeight all return
        // null.
        this(null, null, null, null, null);
    }

    /**
     * Argument order is duration, width, height, rotation, hasAudio, and any of them may be null.
     */
    public SourceMetadataV2(Long l, Integer num, Integer num2, Integer num3, Boolean bool) {
        this.durationUs = l;
        this.displayWidth = num;
        this.displayHeight = num2;
        this.rotationDegrees = num3;
        this.hasAudio = bool;
    }

    @Override 
    public Long getDurationUs() {
        return this.durationUs;
    }

    @Override 
    public Integer getDisplayWidth() {
        return this.displayWidth;
    }

    @Override 
    public Integer getDisplayHeight() {
        return this.displayHeight;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SourceMetadataV2)) {
            return false;
        }
        SourceMetadataV2 sourceMetadataV2 = (SourceMetadataV2) other;
        // Two instances are equal only when all five fields match, with two nulls counting as
        // equal.
        if (!Equality.areEqual(this.durationUs, sourceMetadataV2.durationUs) || !Equality.areEqual(this.displayWidth, sourceMetadataV2.displayWidth) || !Equality.areEqual(this.displayHeight, sourceMetadataV2.displayHeight) || !Equality.areEqual(this.rotationDegrees, sourceMetadataV2.rotationDegrees) || !Equality.areEqual(this.hasAudio, sourceMetadataV2.hasAudio)) {
            return false;
        }
        return true;
    }

    /**
     * Nulls contribute 0 to a multiply-by-31 chain in field order, so an all-null instance hashes
     * to 0.
     */
    public int hashCode() {
        Long l = this.durationUs;
        int hashCode;
        int hashCode2;
        int hashCode3;
        int hashCode4;
        int i2 = 0;
        if (l == null) {
            hashCode = 0;
        } else {
            hashCode = l.hashCode();
        }
        int i3 = hashCode * 31;
        Integer num = this.displayWidth;
        if (num == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = num.hashCode();
        }
        int i4 = (i3 + hashCode2) * 31;
        Integer num2 = this.displayHeight;
        if (num2 == null) {
            hashCode3 = 0;
        } else {
            hashCode3 = num2.hashCode();
        }
        int i5 = (i4 + hashCode3) * 31;
        Integer num3 = this.rotationDegrees;
        if (num3 == null) {
            hashCode4 = 0;
        } else {
            hashCode4 = num3.hashCode();
        }
        int i6 = (i5 + hashCode4) * 31;
        Boolean bool = this.hasAudio;
        if (bool != null) {
            i2 = bool.hashCode();
        }
        return i6 + i2;
    }

    public String toString() {
        return "SourceMetadataV2(durationUs=" + this.durationUs + ", displayWidth=" + this.displayWidth + ", displayHeight=" + this.displayHeight + ", rotationDegrees=" + this.rotationDegrees + ", hasAudio=" + this.hasAudio + ")";
    }
}
