/*
 * Holds the color description of a video stream as plain integer codes, plus optional HDR static
 * info and bit depths, with shared constants for the common SDR cases. The static helpers decide
 * HDR from the transfer alone. equals and hashCode compare the HDR bytes by content, so two
 * separately parsed descriptions with the same values match.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * Video color information: color space (1 = BT.709, 2 = BT.601, 6 = BT.2020), range (1 = full,
 * 2 = limited), transfer (1 = linear, 2 = sRGB, 3 = SDR/BT.709, 6 = PQ, 7 = HLG), HDR static info
 * and bit depths. -1 marks an unset value.
 */
public final class ColorInfo {
    public static final int NO_VALUE = -1;
    /** sRGB/BT.709 full range: the color of images and of the default SDR output. */
    public static final ColorInfo SRGB_BT709_FULL = new ColorInfo(1, 1, 2, null, -1, -1);
    public static final ColorInfo SDR_BT709_LIMITED = new ColorInfo(1, 2, 3, null, -1, -1);
    /**
     * DEFAULT is the same instance as SRGB_BT709_FULL, so == between them holds.
     */
    public static final ColorInfo DEFAULT = SRGB_BT709_FULL;

    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;
    public final byte[] hdrStaticInfo;
    public final int lumaBitdepth;
    public final int chromaBitdepth;

    public ColorInfo(int colorSpace, int colorRange, int colorTransfer, byte[] hdrStaticInfo,
                         int lumaBitdepth, int chromaBitdepth) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.hdrStaticInfo = hdrStaticInfo;
        this.lumaBitdepth = lumaBitdepth;
        this.chromaBitdepth = chromaBitdepth;
    }

    /** Whether the transfer is an HDR one (PQ or HLG). */
    public static boolean isTransferHdr(ColorInfo colorInfo) {
        // Only the transfer is consulted: a BT.2020 space with SDR transfer (3) is not HDR, and a
        // null info counts as not HDR.
        return colorInfo != null && (colorInfo.colorTransfer == 6 || colorInfo.colorTransfer == 7);
    }

    /**
     * Gives the same answer as isTransferHdr; nothing else decides it.
     */
    public static boolean isHdr(ColorInfo colorInfo) {
        return isTransferHdr(colorInfo);
    }

    public boolean isDataSpaceValid() {
        // Bit depths and HDR info are not required here; only the three codes must differ from -1.
        return colorSpace != -1 && colorRange != -1 && colorTransfer != -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ColorInfo other = (ColorInfo) obj;
        return colorSpace == other.colorSpace && colorRange == other.colorRange
            && colorTransfer == other.colorTransfer && Arrays.equals(hdrStaticInfo, other.hdrStaticInfo)
            && lumaBitdepth == other.lumaBitdepth && chromaBitdepth == other.chromaBitdepth;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode keeps the hash consistent with the content-based equals.
        return Objects.hash(colorSpace, colorRange, colorTransfer, Arrays.hashCode(hdrStaticInfo), lumaBitdepth, chromaBitdepth);
    }

    @Override
    public String toString() {
        // Prints only whether HDR static info exists, not its bytes.
        return "ColorInfo(" + colorSpace + ", " + colorRange + ", " + colorTransfer + ", "
            + (hdrStaticInfo != null) + ", " + lumaBitdepth + ", " + chromaBitdepth + ")";
    }
}
