/*
 * Immutable record of parsed VUI fields. It stores what the caller passes in without checking it,
 * so values such as the 0 to 5 video format and a 0/0 aspect ratio are whatever the parser
 * supplied.
 */
package unnamed;

/**
 * The video usability information of an H.265 sequence parameter set: video format (0 component,
 * 1 PAL, 2 NTSC, 3 SECAM, 4 MAC, 5 unspecified), range, the ISO colour description values and the
 * sample aspect ratio (0/0 when not given).
 */
public final class VuiParameters {
    public final int videoFormat;
    public final boolean fullRange;
    public final int colorPrimaries;
    public final int transferCharacteristics;
    public final int matrixCoefficients;
    /**
     * The sample aspect ratio is sarWidth:sarHeight; for example, 4 and 3 describe pixels 4/3 as
     * wide as they are tall.
     */
    public final int sarWidth;
    public final int sarHeight;

    public VuiParameters(int videoFormat, boolean fullRange, int colorPrimaries, int transferCharacteristics,
                         int matrixCoefficients, int sarWidth, int sarHeight) {
        this.videoFormat = videoFormat;
        this.fullRange = fullRange;
        this.colorPrimaries = colorPrimaries;
        this.transferCharacteristics = transferCharacteristics;
        this.matrixCoefficients = matrixCoefficients;
        this.sarWidth = sarWidth;
        this.sarHeight = sarHeight;
    }
}
