/*
 * Immutable format record. The constructor copies a FormatBuilder field by field into final
 * fields, and copyBuilder copies them back, so a caller can change a few values and build a new
 * format. The alias fields are filled from their source fields at construction and are never
 * written back, because the builder rebuilds them. streamIndex and trackIndex are the only mutable
 * fields, and they are left out of the constructor, copyBuilder, equals and hashCode. Equality
 * compares every final source field, while hashCode mixes only a subset of them, which still keeps
 * equal formats hashing alike.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * An immutable media format (of an audio, video, image or text track), built by FormatBuilder.
 * -1 marks an unset number. mimeType, encoding, offsetUs, widthScale and heightScale are the
 * sample MIME type, PCM encoding, subsample offset and tile counts under the names some callers
 * use.
 */
public final class AudioSource {
    public final String label;
    public final String containerName;
    public final String sampleMimeType;
    public final String appliedSessionId;
    /**
     * -1 when unset; getBitrate prefers peakBitrate over this value.
     */
    public final int averageBitrate;
    public final int peakBitrate;
    public final float frameRate;
    public final int width;
    public final int height;
    public final int bufferSize;
    public final long appliedGeneration;
    public final float pixelAspectRatio;
    public final int bitDepth;
    /**
     * channelCount, sampleRate and pcmEncoding are the three values AudioFormat(AudioSource)
     * reads.
     */
    public final int channelCount;
    public final int sampleRate;
    public final int channelMask;
    public final int accessibilityChannel;
    /**
     * This is a raw List assigned by reference in both the constructor and copyBuilder, so a
     * format and every builder made from it share one list.
     */
    public final List initializationData;
    public final DrmSchemeData drmInitData;
    public final boolean forced;
    public final String language;
    public final int selectionGroup;
    public final int encoderDelay;
    public final int encoderPadding;
    public final String containerMimeType;
    public final String codecs;
    /**
     * -1 when unset; it is also exposed as encoding.
     */
    public final int pcmEncoding;
    public final int colorSpace;
    public final ColorInfo colorInfo;
    public final int cropLeft;
    public final int cropRight;
    public final int cropTop;
    public final int cropBottom;
    public final MetadataCollection metadata;
    public final int maxWidth;
    public final int maxHeight;
    public final float maxFrameRate;
    public final boolean tunneling;
    public final SourceSettings sourceSettings;
    public final int cryptoType;
    public final int orientation;
    /**
     * horizontalCount and verticalCount are also exposed as widthScale and heightScale.
     */
    public final int horizontalCount;
    public final int verticalCount;
    public final int primaryFlags;
    public final int secondaryFlags;

    /**
     * The array is assigned, not cloned, so it is shared with the builder; equals compares its
     * contents with Arrays.equals.
     */
    public final byte[] initData;
    public final String mimeType;
    public final int encoding;
    public final long offsetUs;
    public final int widthScale;
    public final int heightScale;
    /** Index of the stream and track this format was read from; -1 when unknown. */
    public int streamIndex = -1;
    /**
     * Both indexes can be set after construction; copyBuilder does not carry them, so a format
     * rebuilt from a copy starts at -1 again.
     */
    public int trackIndex = -1;

    /**
     * Reads every builder field exactly once, so later assignments to the builder do not reach
     * this format, although changes made inside a shared list, array or object do.
     */
    public AudioSource(FormatBuilder builder) {
        this.label = builder.label;
        this.containerName = builder.containerName;
        this.sampleMimeType = builder.sampleMimeType;
        this.appliedSessionId = builder.appliedSessionId;
        this.averageBitrate = builder.averageBitrate;
        this.peakBitrate = builder.peakBitrate;
        this.frameRate = builder.frameRate;
        this.width = builder.width;
        this.height = builder.height;
        this.bufferSize = builder.bufferSize;
        this.appliedGeneration = builder.appliedGeneration;
        this.pixelAspectRatio = builder.pixelAspectRatio;
        this.bitDepth = builder.bitDepth;
        this.channelCount = builder.channelCount;
        this.sampleRate = builder.sampleRate;
        this.channelMask = builder.channelMask;
        this.accessibilityChannel = builder.accessibilityChannel;
        this.initializationData = builder.initializationData;
        this.drmInitData = builder.drmInitData;
        this.forced = builder.forced;
        this.language = builder.language;
        this.selectionGroup = builder.selectionGroup;
        this.encoderDelay = builder.encoderDelay;
        this.encoderPadding = builder.encoderPadding;
        this.containerMimeType = builder.containerMimeType;
        this.codecs = builder.codecs;
        this.pcmEncoding = builder.pcmEncoding;
        this.colorSpace = builder.colorSpace;
        this.colorInfo = builder.colorInfo;
        this.cropLeft = builder.cropLeft;
        this.cropRight = builder.cropRight;
        this.cropTop = builder.cropTop;
        this.cropBottom = builder.cropBottom;
        this.metadata = builder.metadata;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.maxFrameRate = builder.maxFrameRate;
        this.tunneling = builder.tunneling;
        this.sourceSettings = builder.sourceSettings;
        this.cryptoType = builder.cryptoType;
        this.orientation = builder.orientation;
        this.horizontalCount = builder.horizontalCount;
        this.verticalCount = builder.verticalCount;
        this.primaryFlags = builder.primaryFlags;
        this.secondaryFlags = builder.secondaryFlags;
        this.initData = builder.initData;
        // mimeType, encoding, offsetUs, widthScale and heightScale read sampleMimeType,
        // pcmEncoding, appliedGeneration, horizontalCount and verticalCount, so each alias always
        // equals its source field.
        this.mimeType = builder.sampleMimeType;
        this.encoding = builder.pcmEncoding;
        this.offsetUs = builder.appliedGeneration;
        this.widthScale = builder.horizontalCount;
        this.heightScale = builder.verticalCount;
    }

    /** A builder holding this format's values. */
    public FormatBuilder copyBuilder() {
        // Starts from a new builder and overwrites every source field, so no builder default
        // survives into the copy; the aliases, streamIndex and trackIndex are not copied.
        FormatBuilder builder = new FormatBuilder();
        builder.label = this.label;
        builder.containerName = this.containerName;
        builder.sampleMimeType = this.sampleMimeType;
        builder.appliedSessionId = this.appliedSessionId;
        builder.averageBitrate = this.averageBitrate;
        builder.peakBitrate = this.peakBitrate;
        builder.frameRate = this.frameRate;
        builder.width = this.width;
        builder.height = this.height;
        builder.bufferSize = this.bufferSize;
        builder.appliedGeneration = this.appliedGeneration;
        builder.pixelAspectRatio = this.pixelAspectRatio;
        builder.bitDepth = this.bitDepth;
        builder.channelCount = this.channelCount;
        builder.sampleRate = this.sampleRate;
        builder.channelMask = this.channelMask;
        builder.accessibilityChannel = this.accessibilityChannel;
        builder.initializationData = this.initializationData;
        builder.drmInitData = this.drmInitData;
        builder.forced = this.forced;
        builder.language = this.language;
        builder.selectionGroup = this.selectionGroup;
        builder.encoderDelay = this.encoderDelay;
        builder.encoderPadding = this.encoderPadding;
        builder.containerMimeType = this.containerMimeType;
        builder.codecs = this.codecs;
        builder.pcmEncoding = this.pcmEncoding;
        builder.colorSpace = this.colorSpace;
        builder.colorInfo = this.colorInfo;
        builder.cropLeft = this.cropLeft;
        builder.cropRight = this.cropRight;
        builder.cropTop = this.cropTop;
        builder.cropBottom = this.cropBottom;
        builder.metadata = this.metadata;
        builder.maxWidth = this.maxWidth;
        builder.maxHeight = this.maxHeight;
        builder.maxFrameRate = this.maxFrameRate;
        builder.tunneling = this.tunneling;
        builder.sourceSettings = this.sourceSettings;
        builder.cryptoType = this.cryptoType;
        builder.orientation = this.orientation;
        builder.horizontalCount = this.horizontalCount;
        builder.verticalCount = this.verticalCount;
        builder.primaryFlags = this.primaryFlags;
        builder.secondaryFlags = this.secondaryFlags;
        // Shares the array in the same way as the constructor does.
        builder.initData = this.initData;
        return builder;
    }

    /** The bitrate: the peak one when set, else the average one. */
    public int getBitrate() {
        // Example: peak 320000 and average 128000 give 320000; peak -1 gives 128000; both unset
        // give -1.
        return peakBitrate != -1 ? peakBitrate : averageBitrate;
    }

    /** Width times height, or -1 when either is unset. */
    public int getPixelCount() {
        // Example: 1920 by 1080 gives 2073600; a width of -1 gives -1 whatever the height is.
        return width == -1 || height == -1 ? -1 : width * height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The class is final, so this class check acts like instanceof and also rejects null.
        if (obj == null || getClass() != obj.getClass()) return false;
        AudioSource other = (AudioSource) obj;
        // Floats are compared with Float.compare, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches how the boxed Float values hash in hashCode.
        return java.util.Objects.equals(label, other.label) &&
            java.util.Objects.equals(containerName, other.containerName) &&
            java.util.Objects.equals(sampleMimeType, other.sampleMimeType) &&
            java.util.Objects.equals(appliedSessionId, other.appliedSessionId) &&
            averageBitrate == other.averageBitrate &&
            peakBitrate == other.peakBitrate &&
            Float.compare(frameRate, other.frameRate) == 0 &&
            width == other.width &&
            height == other.height &&
            bufferSize == other.bufferSize &&
            appliedGeneration == other.appliedGeneration &&
            Float.compare(pixelAspectRatio, other.pixelAspectRatio) == 0 &&
            bitDepth == other.bitDepth &&
            channelCount == other.channelCount &&
            sampleRate == other.sampleRate &&
            channelMask == other.channelMask &&
            accessibilityChannel == other.accessibilityChannel &&
            java.util.Objects.equals(initializationData, other.initializationData) &&
            java.util.Objects.equals(drmInitData, other.drmInitData) &&
            forced == other.forced &&
            java.util.Objects.equals(language, other.language) &&
            selectionGroup == other.selectionGroup &&
            encoderDelay == other.encoderDelay &&
            encoderPadding == other.encoderPadding &&
            java.util.Objects.equals(containerMimeType, other.containerMimeType) &&
            java.util.Objects.equals(codecs, other.codecs) &&
            pcmEncoding == other.pcmEncoding &&
            colorSpace == other.colorSpace &&
            java.util.Objects.equals(colorInfo, other.colorInfo) &&
            cropLeft == other.cropLeft &&
            cropRight == other.cropRight &&
            cropTop == other.cropTop &&
            cropBottom == other.cropBottom &&
            java.util.Objects.equals(metadata, other.metadata) &&
            maxWidth == other.maxWidth &&
            maxHeight == other.maxHeight &&
            Float.compare(maxFrameRate, other.maxFrameRate) == 0 &&
            tunneling == other.tunneling &&
            java.util.Objects.equals(sourceSettings, other.sourceSettings) &&
            cryptoType == other.cryptoType &&
            orientation == other.orientation &&
            horizontalCount == other.horizontalCount &&
            verticalCount == other.verticalCount &&
            primaryFlags == other.primaryFlags &&
            secondaryFlags == other.secondaryFlags
            && Arrays.equals(initData, other.initData);
    }

    @Override
    public int hashCode() {
        // Every hashed field is also compared by equals, so equal formats always get equal hashes;
        // formats that differ only in other fields collide but still compare unequal.
        return Objects.hash(label, containerMimeType, sampleMimeType, codecs, averageBitrate, peakBitrate,
            width, height, frameRate, channelCount, sampleRate, pcmEncoding, language, appliedGeneration);
    }

    @Override
    public String toString() {
        // Uses getBitrate, so the printed bitrate is the peak one whenever it is set.
        return "Format(" + label + ", " + containerMimeType + ", " + sampleMimeType + ", " + codecs + ", "
            + getBitrate() + ", " + language + ", [" + width + ", " + height + ", " + frameRate + ", "
            + colorInfo + "], [" + channelCount + ", " + sampleRate + "])";
    }
}
