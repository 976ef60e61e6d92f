// Stand-in for media3 ColorInfo (video color space, range and transfer).
package unnamed;

import java.util.Arrays;

/**
 * Color description of a video stream. Values follow the platform constants: color space 1 is
 * BT.709 and 6 BT.2020; range 1 full, 2 limited; transfer 3 SDR, 6 ST 2084 (PQ), 7 HLG. -1 means
 * unset.
 */
public final class ColorInfo {
    public static final int NO_VALUE = -1;
    public static final ColorInfo DEFAULT = new ColorInfo(1, 2, 3, null, NO_VALUE, NO_VALUE);

    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;
    public final byte[] hdrStaticInfo;
    public final int lumaBitdepth;
    public final int chromaBitdepth;

    public ColorInfo(int colorSpace, int colorRange, int colorTransfer, byte[] hdrStaticInfo, int lumaBitdepth, int chromaBitdepth) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.hdrStaticInfo = hdrStaticInfo;
        this.lumaBitdepth = lumaBitdepth;
        this.chromaBitdepth = chromaBitdepth;
    }

    /**
     * True for the HDR transfers, PQ (6) and HLG (7).
     */
    public static boolean isTransferHdr(ColorInfo colorInfo) {
        return colorInfo != null && (colorInfo.colorTransfer == 6 || colorInfo.colorTransfer == 7);
    }

    public static boolean isHdr(ColorInfo colorInfo) {
        return isTransferHdr(colorInfo);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ColorInfo)) {
            return false;
        }
        ColorInfo that = (ColorInfo) other;
        return this.colorSpace == that.colorSpace && this.colorRange == that.colorRange && this.colorTransfer == that.colorTransfer
                && Arrays.equals(this.hdrStaticInfo, that.hdrStaticInfo) && this.lumaBitdepth == that.lumaBitdepth
                && this.chromaBitdepth == that.chromaBitdepth;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + this.colorSpace;
        result = 31 * result + this.colorRange;
        result = 31 * result + this.colorTransfer;
        result = 31 * result + Arrays.hashCode(this.hdrStaticInfo);
        result = 31 * result + this.lumaBitdepth;
        return 31 * result + this.chromaBitdepth;
    }
}
