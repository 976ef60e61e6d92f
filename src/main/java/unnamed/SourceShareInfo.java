/*
 * Immutable description of a source's container, its video track and an optional audio track, used
 * as a value: equals and hashCode cover all fourteen fields, and toString lists them. The display
 * size accessors turn the stored width and height into the size seen after rotation.
 */
package unnamed;

public final class SourceShareInfo {
    public final String container;
    public final String videoMime;
    public final boolean avc8Bit420;
    public final int width;
    public final int height;
    public final int rotation;
    public final long durationUs;
    public final String audioMime;
    public final Integer aacObjectType;
    public final Integer channels;
    public final Integer sampleRate;
    public final Long audioDurationUs;
    public final boolean hdr;
    public final boolean squarePixels;

    /**
     * No argument is checked here; equals and hashCode accept a null container and null audio
     * fields, but equals needs a non-null videoMime.
     */
    public SourceShareInfo(String container, String videoMime, boolean avc8Bit420, int width, int height, int rotation, long durationUs, String audioMime, Integer aacObjectType, Integer channels, Integer sampleRate, Long audioDurationUs, boolean hdr, boolean squarePixels) {
        this.container = container;
        this.videoMime = videoMime;
        this.avc8Bit420 = avc8Bit420;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.durationUs = durationUs;
        this.audioMime = audioMime;
        this.aacObjectType = aacObjectType;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.audioDurationUs = audioDurationUs;
        this.hdr = hdr;
        this.squarePixels = squarePixels;
    }

    /**
     * Quarter-turn rotations swap the axes: 1920x1080 with rotation 90 reports a display width of
     * 1080, while rotation 0, 180 or any other value keeps the stored width.
     */
    public final int getDisplayWidth() {
        return (this.rotation == 90 || this.rotation == 270) ? this.height : this.width;
    }

    /**
     * Mirrors getDisplayWidth: with 1920x1080 and rotation 270 this returns 1920.
     */
    public final int getDisplayHeight() {
        return (this.rotation == 90 || this.rotation == 270) ? this.width : this.height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SourceShareInfo)) {
            return false;
        }
        SourceShareInfo sourceShareInfo = (SourceShareInfo) obj;
        // The container and the audio fields are compared null-safely, while videoMime is
        // dereferenced directly.
        if (!Equality.areEqual(this.container, sourceShareInfo.container) || !this.videoMime.equals(sourceShareInfo.videoMime) || this.avc8Bit420 != sourceShareInfo.avc8Bit420 || this.width != sourceShareInfo.width || this.height != sourceShareInfo.height || this.rotation != sourceShareInfo.rotation || this.durationUs != sourceShareInfo.durationUs || !Equality.areEqual(this.audioMime, sourceShareInfo.audioMime) || !Equality.areEqual(this.aacObjectType, sourceShareInfo.aacObjectType) || !Equality.areEqual(this.channels, sourceShareInfo.channels) || !Equality.areEqual(this.sampleRate, sourceShareInfo.sampleRate) || !Equality.areEqual(this.audioDurationUs, sourceShareInfo.audioDurationUs) || this.hdr != sourceShareInfo.hdr || this.squarePixels != sourceShareInfo.squarePixels) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String container = this.container;
        // Each field folds into the running hash with multiplier 31, in the same order that equals
        // checks them; a null container seeds the hash with 0.
        int hash = HashUtils.combineBoolean(HashUtils.combine((container == null ? 0 : container.hashCode()) * 31, this.videoMime, 31), 31, this.avc8Bit420);
        hash = HashUtils.combineInt(this.width, hash, 31);
        hash = HashUtils.combineInt(this.height, hash, 31);
        hash = HashUtils.combineInt(this.rotation, hash, 31);
        hash = HashUtils.combineLong(this.durationUs, hash, 31);
        // Each nullable audio field adds 0 when null before the multiplication by 31, so a missing
        // value still shifts the fields that follow.
        hash = (hash + (this.audioMime == null ? 0 : this.audioMime.hashCode())) * 31;
        hash = (hash + (this.aacObjectType == null ? 0 : this.aacObjectType.hashCode())) * 31;
        hash = (hash + (this.channels == null ? 0 : this.channels.hashCode())) * 31;
        hash = (hash + (this.sampleRate == null ? 0 : this.sampleRate.hashCode())) * 31;
        hash = HashUtils.combineBoolean((hash + (this.audioDurationUs != null ? this.audioDurationUs.hashCode() : 0)) * 31, 31, this.hdr);
        // squarePixels is added last, with no further multiplication.
        return Boolean.hashCode(this.squarePixels) + hash;
    }

    @Override
    public final String toString() {
        return "SourceShareInfo(container=" + this.container + ", videoMime=" + this.videoMime + ", avc8Bit420=" + this.avc8Bit420 + ", width=" + this.width + ", height=" + this.height + ", rotation=" + this.rotation + ", durationUs=" + this.durationUs + ", audioMime=" + this.audioMime + ", aacObjectType=" + this.aacObjectType + ", channels=" + this.channels + ", sampleRate=" + this.sampleRate + ", audioDurationUs=" + this.audioDurationUs + ", hdr=" + this.hdr + ", squarePixels=" + this.squarePixels + ")";
    }
}
