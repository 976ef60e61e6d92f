/*
 * An immutable value holder filled entirely by its constructor, with no parsing done here. The
 * three colour fields are copied out of vui at construction, so readers never need a null check on
 * vui to get them. Width and height are stored exactly as passed, with no check.
 */
package unnamed;

/**
 * What an H.265 sequence parameter set says: profile and level, chroma format (0 monochrome,
 * 1 4:2:0, 2 4:2:2, 3 4:4:4), the picture size after the conformance window, bit depths, the
 * colour description (ISO values; 2 = unspecified when the VUI gives none) and the VUI (null when
 * absent).
 */
public final class SpsInfo {
    public final int generalProfileIdc;
    public final int generalLevelIdc;
    public final int seqParameterSetId;
    public final int chromaFormat;
    public final int width;
    public final int height;
    public final int bitDepthLumaMinus8;
    public final int bitDepthChromaMinus8;
    public final int colorPrimaries;
    public final int transferCharacteristics;
    public final int matrixCoefficients;
    public final VuiParameters vui;

    public SpsInfo(int generalProfileIdc, int generalLevelIdc, int seqParameterSetId, int chromaFormat, int width,
                   int height, int bitDepthLumaMinus8, int bitDepthChromaMinus8, VuiParameters vui) {
        this.generalProfileIdc = generalProfileIdc;
        this.generalLevelIdc = generalLevelIdc;
        this.seqParameterSetId = seqParameterSetId;
        this.chromaFormat = chromaFormat;
        this.width = width;
        this.height = height;
        this.bitDepthLumaMinus8 = bitDepthLumaMinus8;
        this.bitDepthChromaMinus8 = bitDepthChromaMinus8;
        this.vui = vui;
        // Each colour field falls back to 2 only when vui is null. When vui is present, its three
        // values are taken as they are, including any that equal 2.
        this.colorPrimaries = vui != null ? vui.colorPrimaries : 2;
        this.transferCharacteristics = vui != null ? vui.transferCharacteristics : 2;
        this.matrixCoefficients = vui != null ? vui.matrixCoefficients : 2;
    }
}
